/*
 * Gson-mapped answer on whether an exam may be attempted, with error details.
 */
package com.mitanex.b12student.model.exam

import com.google.gson.annotations.SerializedName

data class ExamConfirmation(
    @SerializedName("canAttempt") val canAttempt: Boolean,
    @SerializedName("error") val error: ExamConfirmationError
)
