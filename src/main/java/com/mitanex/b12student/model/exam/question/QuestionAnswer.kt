/*
 * Holds one answer to an exam question for Gson serialization, keyed by attempt and question ids
 * and tagged with a device id.
 */
package com.mitanex.b12student.model.exam.question

import com.mitanex.b12student.model.attachment.Attachment
import com.google.gson.annotations.SerializedName

/**
 * The answer fields are all nullable, so an instance may set any mix of them, and nothing here
 * enforces which one is used.
 */
data class QuestionAnswer(
        @SerializedName("examUserAttemptId")
        val examUserAttemptId: Int,

        @SerializedName("questionId")
        val questionId: Int,

        @SerializedName("textAnswer")
        val textAnswer: String?,

        @SerializedName("singleSelectionAnswerId")
        val singleSelectionAnswerId: Int?,

        @SerializedName("choices")
        val choices: List<Int>?,

        @SerializedName("takenTimeInSeconds")
        val takenTimeInSeconds: Int?,

        @SerializedName("deviceId")
        val deviceId: String,

        @SerializedName("attachments")
        val attachments: List<Attachment>?

)
