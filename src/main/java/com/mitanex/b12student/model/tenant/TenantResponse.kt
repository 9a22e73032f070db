/*
 * Envelope that Gson parses for a tenant list, holding the tenants together with a success flag
 * and error string.
 */
package com.mitanex.b12student.model.tenant

import com.google.gson.annotations.SerializedName

data class TenantResponse(
        @SerializedName("result")
        val result: List<Tenant>,

        @SerializedName("success")
        val success: Boolean,

        @SerializedName("error")
        val error: String
)
