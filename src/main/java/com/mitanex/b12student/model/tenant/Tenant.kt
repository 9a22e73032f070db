/*
 * Gson model of one tenant, holding an id, names including an Ar variant, logo URLs and
 * preferredIdp.
 */
package com.mitanex.b12student.model.tenant

import com.google.gson.annotations.SerializedName

data class Tenant(
        @SerializedName("id")
        val id: Int,

        @SerializedName("tenantName")
        val tenantName: String,

        @SerializedName("tenancyName")
        val tenancyName: String,

        @SerializedName("tenantNameAr")
        val tenantNameAr: String,

        @SerializedName("tenantLogoUrl")
        val tenantLogoUrl: String,

        @SerializedName("tenantLogoUrlThumbnail")
        val tenantLogoUrlThumbnail: String,

        @SerializedName("preferredIdp")
        val preferredIdp: String
) {
    /**
     * Overrides the data-class default so that string conversion yields only tenantName and leaves
     * the other fields out of any text built from a Tenant.
     */
    override fun toString(): String {
        return tenantName
    }
}
