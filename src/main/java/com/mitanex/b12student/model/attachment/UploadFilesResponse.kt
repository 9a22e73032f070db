/*
 * Wraps the list of attachments that the JSON carries under the key result.
 */
package com.mitanex.b12student.model.attachment

import com.google.gson.annotations.SerializedName

data class UploadFilesResponse(
    @SerializedName("result")
    val result: List<Attachment>
)
