/*
 * Envelope pairing an ExamConfirmation result with a success flag and an error string, read by
 * Gson.
 */
package com.mitanex.b12student.model.exam

import com.google.gson.annotations.SerializedName

data class ExamConfirmationResponse(
    @SerializedName("result") val result: ExamConfirmation,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
