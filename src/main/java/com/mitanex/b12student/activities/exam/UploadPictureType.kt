/*
 * Three kinds of exam picture upload: camera, screenshot and answer submission.
 */
package com.mitanex.b12student.activities.exam

enum class UploadPictureType {
  CAMERA,
  SCREENSHOT,
  ANSWER_SUBMIT
}
