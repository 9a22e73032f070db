/*
 * Envelope whose result is a list of Exam values, alongside success and error fields.
 */
package com.mitanex.b12student.model.exam

import com.google.gson.annotations.SerializedName

data class ExamsResponse(
    @SerializedName("result") val result: List<Exam>,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
