/*
 * Models one exam question as Gson reads it from JSON. It carries the question's HTML content,
 * timing and navigation rules, mark value, section placement and parent group, along with the
 * student's answer state. The question's definition stays fixed in vals, while the answer sits in
 * mutable fields: textAnswer, singleSelectionAnswerId, choices, attachments and isSkipped.
 */
package com.mitanex.b12student.model.exam.question

import com.mitanex.b12student.model.attachment.Attachment
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * htmlContent is filled from the htmlContentMobile key, not from htmlContent. isSkipped has no
 * SerializedName, so Gson maps it under its own field name. singleSelectionAnswerId is the only
 * nullable field.
 */
data class ExamQuestion(

        @field:SerializedName("id")
        val id: Int,
        @field:SerializedName("questionType")
        val questionType: Int,
        @field:SerializedName("htmlContentMobile")
        val htmlContent: String,
        @field:SerializedName("canUploadAttachmentAnswer")
        val canUploadAttachmentAnswer: Boolean,
        @field:SerializedName("numberOfAttachmentsAllowed")
        val numberOfAttachmentsAllowed: Int,
        @field:SerializedName("timeInSeconds")
        val timeInSeconds: Int,
        @field:SerializedName("canReturnToQuestion")
        val canReturnToQuestion: Boolean,
        @field:SerializedName("isSkippable")
        val isSkippable: Boolean,
        @field:SerializedName("isMandatory")
        val isMandatory: Boolean,
        @field:SerializedName("markValue")
        val markValue: Int,
        @field:SerializedName("sectionName")
        val sectionName: String,
        @field:SerializedName("sectionIndex")
        val sectionIndex: Int,
        @field:SerializedName("textAnswer")
        var textAnswer: String,
        @field:SerializedName("singleSelectionAnswerId")
        var singleSelectionAnswerId: Int?,
        @field:SerializedName("choices")
        var choices: List<Choice>,
        @field:SerializedName("takenTimeInSeconds")
        val takenTimeInSeconds: Int,
        @field:SerializedName("parentQuestionGroupHtmlContent")
        val parentQuestionGroupHtmlContent: String,
        @field:SerializedName("parentQuestionGroupId")
        val parentQuestionGroupId: Int,
        @field:SerializedName("attachments")
        var attachments: List<Attachment>,

        var isSkipped: Boolean

) : Serializable
