/*
 * Returns the signed gap in whole minutes between two timestamps parsed with the shared offset
 * format in UTC, or 0 when either fails to parse.
 */
package com.mitanex.b12student.main.helpers

import android.annotation.SuppressLint
import com.mitanex.b12student.main.Constants
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class DateUtils {
    companion object {
        @SuppressLint("SimpleDateFormat")
        fun differenceBetweenDates(date1: String, date2: String): Int {
            return try {
                val inputFormat: SimpleDateFormat = SimpleDateFormat(Constants.DATE_TIME_OFFSET_FORMAT, Locale.ENGLISH)
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")

                val d1 = inputFormat.parse(date1)
                val d2 = inputFormat.parse(date2)

                if (d1 != null && d2 != null) {
                    // date1 minus date2, truncated by integer division: 10:05:30 against 10:00:00
                    // gives 330000 ms, then 330 s, then 5. A date1 earlier than date2 gives a
                    // negative count.
                    val diff = d1.time - d2.time
                    ((diff / 1000) / 60).toInt()
                } else {
                    0
                }
            } catch (e: Exception) {
                0
            }
        }
    }
}
