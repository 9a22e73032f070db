/*
 * Holds a numeric error code and three description variants (plain, Ar and Fr), each filled by
 * Gson from its matching JSON key.
 */
package com.mitanex.b12student.model.exam

import com.google.gson.annotations.SerializedName

data class ExamConfirmationError(
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("errorDescription") val errorDescription: String,
    @SerializedName("errorDescriptionAr") val errorDescriptionAr: String,
    @SerializedName("errorDescriptionFr") val errorDescriptionFr: String
)
