/*
 * Holds an attempt at an exam, linked to it by examId: its time window, remaining duration, layout
 * and shuffle settings, proctoring switches with snapshot intervals, and its questions.
 */
package com.mitanex.b12student.model.exam

import com.mitanex.b12student.model.exam.question.ExamQuestion
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills these non-null properties by reflection, so a key missing from the JSON leaves null
 * in them instead of failing here. Java serialization of an attempt also needs ExamQuestion to be
 * Serializable, because the list is written along with it.
 */
data class ExamAttempt(
    @SerializedName("examAttemptId")
    val examAttemptId: Int,
    @SerializedName("examId")
    val examId: Int,
    @SerializedName("layoutDirection")
    val layoutDirection: Int,
    @SerializedName("isSectionQuestionsShuffled")
    val isSectionQuestionsShuffled: Boolean,
    @SerializedName("start")
    val start: String,
    @SerializedName("end")
    val end: String,
    @SerializedName("startAttemptTime")
    val startAttemptTime: String,
    @SerializedName("endAttemptTime")
    val endAttemptTime: String,
    @SerializedName("remainingDuration")
    val remainingDuration: Int,
    @SerializedName("isCameraProctored")
    val isCameraProctored: Boolean,
    @SerializedName("isScreenProctored")
    val isScreenProctored: Boolean,
    @SerializedName("isQuestionsSubmissionScreenshotProctored")
    val isQuestionsSubmissionScreenshotProctored: Boolean,
    @SerializedName("cameraSnapshotIntervalSeconds")
    val cameraSnapshotIntervalSeconds: Int,
    @SerializedName("screenSnapshotIntervalSeconds")
    val screenSnapshotIntervalSeconds: Int,
    @SerializedName("examQuestions")
    val examQuestions: List<ExamQuestion>,
): Serializable
