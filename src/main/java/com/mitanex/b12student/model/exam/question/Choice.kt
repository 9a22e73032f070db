/*
 * Holds one answer option of an exam question, read from JSON by Gson under the listed keys and
 * Serializable as a whole.
 */
package com.mitanex.b12student.model.exam.question

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only isSelected is a var, so a choice's selection can change in place.
 */
data class Choice(
        @field:SerializedName("choiceId")
        val choiceId: Int,
        @field:SerializedName("choiceIndex")
        val choiceIndex: Int,
        @field:SerializedName("questionId")
        val questionId: Int,
        @field:SerializedName("textContent")
        val textContent: String,
        @field:SerializedName("imageContentUrl")
        val imageContentUrl: String,
        @field:SerializedName("isSelected")
        var isSelected: Boolean
) : Serializable
