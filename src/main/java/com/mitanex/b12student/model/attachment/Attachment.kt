/*
 * Describes one file as Gson reads it from JSON: each property is bound to the key named in its
 * SerializedName annotation, including links to the file and its thumbnail.
 */
package com.mitanex.b12student.model.attachment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java object serialization.
 */
data class Attachment(
    @SerializedName("id")
    val id: Int,
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("fileUploadName")
    val fileUploadName: String,
    @SerializedName("fileSizeInBytes")
    val fileSizeInBytes: Int,
    @SerializedName("fileURL")
    val fileURL: String,
    @SerializedName("fileThumbnailURL")
    val fileThumbnailURL: String,
    @SerializedName("fileExtension")
    val fileExtension: String,
    @SerializedName("fileType")
    val fileType: Int,
    @SerializedName("fileContentType")
    val fileContentType: String
): Serializable
