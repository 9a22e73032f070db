/*
 * Holds one group of meetings read from the JSON key meetings.
 */
package com.mitanex.b12student.model.calendar

import com.google.gson.annotations.SerializedName

data class MeetingsResult(
    @SerializedName("meetings")
    var meetings: List<Meeting>
)
