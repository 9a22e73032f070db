/*
 * Describes one exam as Gson decodes it from JSON, keeping values as given: start and end stay
 * unparsed strings, and nothing is checked here.
 */
package com.mitanex.b12student.model.exam

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every SerializedName key equals its property name, and Serializable lets a whole instance pass
 * through Java serialization.
 */
data class Exam(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("subjectName")
    val subjectName: String,
    @SerializedName("subjectNameAr")
    val subjectNameAr: String,
    @SerializedName("assessmentElement")
    val assessmentElement: String,
    @SerializedName("assessmentElementAr")
    val assessmentElementAr: String,
    @SerializedName("assessmentElementFr")
    val assessmentElementFr: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("start")
    val start: String,
    @SerializedName("end")
    val end: String,
    @SerializedName("durationMinutes")
    val durationMinutes: Int,
    @SerializedName("totalMark")
    val totalMark: Int
): Serializable
