/*
 * Small Kotlin extensions used across the app: email validation, a null-guarded block runner, date
 * formatting and ListView header insertion.
 */
package com.mitanex.b12student.main.helpers

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.mitanex.b12student.R
import com.mitanex.b12student.main.Constants
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Extensions {
    companion object {
        /**
         * Empty strings fail before the regex runs; any other string must match the platform email
         * pattern in full.
         */
        fun String.isEmailValid(): Boolean {
            return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
        }

        fun <T : Any> T?.notNull(f: (T) -> Unit) {
            if (this != null) f(this)
        }

        /**
         * Formats in the device's default time zone, so near midnight the day can differ from the
         * UTC day.
         */
        fun Date.dateToString(): String {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            return format.format(this)
        }

        fun ListView.addHeader(layoutInflater: LayoutInflater, title: String) {
            // Inflated with no parent, then titled and appended above the list rows.
            val view: View = layoutInflater.inflate(R.layout.list_header_view, null, false)
            view.findViewById<TextView>(R.id.txt_header).text = title
            addHeaderView(view)
        }

        /**
         * Parses the receiver with the shared offset format, with UTC as the parser's zone, then
         * writes the instant in the device zone with the given pattern. For example, 12:00 UTC
         * with HH:mm becomes 14:00 on a UTC+2 device. A failed parse or a bad pattern gives an
         * empty string.
         */
        @SuppressLint("SimpleDateFormat")
        fun String.formattedDate(format: String): String {
            return try {
                val inputFormat:SimpleDateFormat = SimpleDateFormat(Constants.DATE_TIME_OFFSET_FORMAT,
                    Locale.ENGLISH)
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")

                val outputFormat:SimpleDateFormat = SimpleDateFormat(format, Locale.ENGLISH)
                outputFormat.timeZone = TimeZone.getDefault()

                val date = inputFormat.parse(this) ?: return ""

                outputFormat.format(date)
            } catch (e:Exception){
                ""
            }
        }
    }
}
