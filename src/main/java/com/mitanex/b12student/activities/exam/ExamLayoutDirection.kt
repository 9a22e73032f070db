/*
 * Two directions, left-to-right or right-to-left, for laying out exam screens.
 */
package com.mitanex.b12student.activities.exam

enum class ExamLayoutDirection {
  LTR,
  RTL
}
