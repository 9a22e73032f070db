/*
 * Backs a list view with a fixed list of meetings. Each row is reused from convertView or inflated
 * from list_item_meeting, then filled from the meeting at its position.
 */
package com.mitanex.b12student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.mitanex.b12student.R
import com.mitanex.b12student.main.Constants
import com.mitanex.b12student.main.helpers.Extensions.Companion.formattedDate
import com.mitanex.b12student.model.calendar.Meeting

/**
 * Lists a day's meetings for an AdapterView: subject, name, times and attendance.
 */
class MeetingAdapter(private val context: Context, private val arrayList: List<Meeting>) : BaseAdapter() {

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getItem(position: Int): Meeting {
        return arrayList[position]
    }

    override fun getItemId(position: Int): Long {
        // A row's id is its position, so ids match meetings only while the list keeps its order.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A reused row still shows an earlier meeting, so every field below is set again each
        // time.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_meeting, parent, false)
        val meeting = getItem(position)

        view.findViewById<TextView>(R.id.txt_subject).text = meeting.subject
        view.findViewById<TextView>(R.id.txt_title).text = meeting.displayName
        // Start and end are formatted with the same time-only pattern and shown as start - end.
        view.findViewById<TextView>(R.id.txt_date).text =
            "${meeting.startDateTime.formattedDate(Constants.ONLY_TIME_FORMAT)} - ${meeting.endDateTime.formattedDate(Constants.ONLY_TIME_FORMAT)}"
        view.findViewById<TextView>(R.id.txt_attendance).text = context.getString(R.string.attendance_x, meeting.attendancePercentage)
        return view
    }
}
