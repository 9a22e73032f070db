/*
 * Envelope that Gson parses after an answer is submitted: the confirmation result sits beside a
 * top-level success flag and error string.
 */
package com.mitanex.b12student.model.exam.question

import com.google.gson.annotations.SerializedName

data class QuestionAnswerResponse(
        @SerializedName("result")
        val result: QuestionAnswerConfirmation,

        @SerializedName("success")
        val success: Boolean,

        @SerializedName("error")
        val error: String
)
