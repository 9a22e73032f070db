/*
 * Same envelope shape as the confirmation response, but its result is a single Exam.
 */
package com.mitanex.b12student.model.exam

import com.google.gson.annotations.SerializedName

data class ExamResponse(
    @SerializedName("result") val result: Exam,
    @SerializedName("success") val success: Boolean,
    @SerializedName("error") val error: String
)
