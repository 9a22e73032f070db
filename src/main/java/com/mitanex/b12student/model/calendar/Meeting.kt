/*
 * Holds one meeting as Gson parses it; the start time, end time and attendance percentage stay raw
 * strings, and every property is mutable.
 */
package com.mitanex.b12student.model.calendar

import com.google.gson.annotations.SerializedName

data class Meeting(
    @SerializedName("startDateTime")
    var startDateTime: String,
    @SerializedName("endDateTime")
    var endDateTime: String,
    @SerializedName("attendancePercentage")
    var attendancePercentage: String,
    @SerializedName("displayName")
    var displayName: String,
    @SerializedName("subject")
    var subject: String,
    @SerializedName("didHappen")
    var didHappen: Boolean,
    @SerializedName("joinUrl")
    var joinUrl: String
)
