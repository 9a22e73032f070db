/*
 * Reads and writes the app's tokens and the exam attempt end date through one SharedPreferences
 * file, opened again in each call. Saves use apply(), which updates the in-memory copy at once and
 * writes to disk in the background, so a get right after a save sees the new value. Api reads the
 * access token from here for each request.
 */
package com.mitanex.b12student.main.helpers

import android.content.Context
import android.content.SharedPreferences
import com.mitanex.b12student.main.Constants

/**
 * The app's stored tokens and the current exam attempt's end date, in the shared preferences named
 * Constants.SHARED_PREF_NAME.
 */
class LocalPreferences {
    companion object {
        private fun preferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE)
        }

        fun getAccessToken(context: Context): String? {
            // Returns null when no token has been saved, or after clearSharedPreferences.
            return preferences(context).getString(Constants.PREF_ACCESS_TOKEN, null)
        }

        fun saveAccessToken(context: Context, token: String) {
            preferences(context).edit().putString(Constants.PREF_ACCESS_TOKEN, token).apply()
        }

        fun getRefreshToken(context: Context): String? {
            return preferences(context).getString(Constants.PREF_REFRESH_TOKEN, null)
        }

        fun saveRefreshToken(context: Context, token: String) {
            preferences(context).edit().putString(Constants.PREF_REFRESH_TOKEN, token).apply()
        }

        fun saveExamAttemptEndDate(context: Context, date: String) {
            preferences(context).edit().putString(Constants.PREF_EXAM_ATTEMPT_END_DATE, date).apply()
        }

        fun clearSharedPreferences(context: Context) {
            // Removes every key in this file: both tokens and the attempt end date.
            preferences(context).edit().clear().apply()
        }
    }
}
