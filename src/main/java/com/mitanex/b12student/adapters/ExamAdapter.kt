/*
 * Binds a list of exams to a ListView-style adapter: each row shows the title, a subject name
 * picked by device language, and a start–end date range. Rows are inflated from list_item_exam or
 * recycled through convertView, and the list is read by position with no copying or filtering.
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
import com.mitanex.b12student.main.helpers.Utils.Companion.isDeviceArabic
import com.mitanex.b12student.model.exam.Exam

class ExamAdapter(private val context: Context, private val arrayList: List<Exam>) : BaseAdapter() {

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getItem(position: Int): Exam {
        return arrayList[position]
    }

    /**
     * Row ids are just positions, so an item's id changes if the list's order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_exam, parent, false)
        with(view) {
            val txtTitle: TextView = findViewById(R.id.txt_title)
            val txtSubject: TextView = findViewById(R.id.txt_subject)
            val txtDate: TextView = findViewById(R.id.txt_date)

            val exam = getItem(position)

            txtTitle.text = exam.title
            // Arabic devices get subjectNameAr, and every other locale falls back to subjectName.
            if (isDeviceArabic())
                txtSubject.text = exam.subjectNameAr
            else
                txtSubject.text = exam.subjectName

            // Both ends use SHORT_DATE_FORMAT, which gives the month, the day and a 12-hour time
            // on each side of " - ".
            txtDate.text = "${exam.start.formattedDate(Constants.SHORT_DATE_FORMAT)} - ${exam.end.formattedDate(Constants.SHORT_DATE_FORMAT)}"
        }
        return view
    }

}
