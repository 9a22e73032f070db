/*
 * Gson model of the confirmation for a submitted answer, which pairs an error flag with the error
 * details.
 */
package com.mitanex.b12student.model.exam.question

import com.mitanex.b12student.model.exam.ExamConfirmationError
import com.google.gson.annotations.SerializedName

data class QuestionAnswerConfirmation(
        @SerializedName("hasError")
        val hasError: Boolean,

        @SerializedName("error")
        val error: ExamConfirmationError
)
