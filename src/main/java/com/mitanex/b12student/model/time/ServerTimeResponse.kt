/*
 * Holds a server time reply that Gson maps from the JSON keys result, success and error.
 */
package com.mitanex.b12student.model.time

import com.google.gson.annotations.SerializedName

data class ServerTimeResponse(
    @SerializedName("result")
    val result: String,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("error")
    val error: String,
)
