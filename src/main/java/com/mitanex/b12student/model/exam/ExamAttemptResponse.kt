/*
 * Envelope that Gson decodes a reply into, holding the attempt, a success flag and error text.
 */
package com.mitanex.b12student.model.exam

import com.google.gson.annotations.SerializedName

data class ExamAttemptResponse(
    @SerializedName("result")
    val result: ExamAttempt,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("error")
    val error: String
)
