/*
 * Wraps the JSON result array, each element being a group of meetings.
 */
package com.mitanex.b12student.model.calendar

import com.google.gson.annotations.SerializedName

data class MeetingsResponse(
    @SerializedName("result")
    var result: List<MeetingsResult>
)
