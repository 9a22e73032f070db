package com.mitanex.b12student.main.helpers

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class DateUtils {
    companion object {
        @SuppressLint("SimpleDateFormat")
        fun differenceBetweenDates(date1: String, date2: String): Int {
            return try {
                val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
                sdf.timeZone = TimeZone.getTimeZone("UTC")

                val inputFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")

                val d1 = inputFormat.parse(date1)
                val d2 = sdf.parse(date2)

                return if (d1 != null && d2 != null) {
                    val diff = d1.time - d2.time
                    return ((diff / 1000) / 60).toInt()
                } else {
                    0
                }
            } catch (e: Exception) {
                0
            }
        }
    }
}
