/*
 * Holds app-wide settings: the backend base URL and the OAuth endpoints derived from it, client
 * credentials, shared-preference keys, date patterns and an intent extra key.
 */
package com.mitanex.b12student.main

interface Constants {
    companion object {
        // backend base url, the system property b12student.backend where a run sets one
        val BACKEND_BASE_URL: String = System.getProperty("b12student.backend", "https://portal.example/")

        // authorization service end points and client credentials
        const val SCOPE: String = "openid profile offline_access default-api"
        /**
         * With the default base, "connect/authorize" is appended straight after its trailing
         * slash.
         */
        val AUTHORIZATION_END_POINT_URI: String = "${BACKEND_BASE_URL}connect/authorize"
        val TOKEN_END_POINT_URI: String = "${BACKEND_BASE_URL}connect/token"
        const val CLIENT_ID: String = "YOUR_CLIENT_ID"
        const val SECRET: String = "YOUR_CLIENT_SECRET"
        const val REDIRECT_URI: String = "com.example.exammobileapp:/oauth2callback"

        // Utils consts
        const val SHARED_PREF_NAME: String = "b12_student_preferences"
        const val PREF_ACCESS_TOKEN: String = "preferences_access_token"

        const val PREF_REFRESH_TOKEN: String = "preferences_refresh_token"
        const val PREF_EXAM_ATTEMPT_END_DATE: String = "preferences_exam_attempt_end_date"

        /**
         * Z writes the offset as a sign and four digits, such as +0300.
         */
        const val DATE_TIME_OFFSET_FORMAT: String = "yyyy-MM-dd'T'HH:mm:ssZ"
        const val SHORT_DATE_FORMAT: String = "MMM dd, hh:mm a"
        const val ONLY_TIME_FORMAT: String = "hh:mm a"

        const val INTENT_EXAM_ID: String = "intent_exam_id"
    }
}
