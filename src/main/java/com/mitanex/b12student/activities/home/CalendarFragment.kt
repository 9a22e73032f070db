/*
 * Shows the meetings for one selected day, starting today, and lets the user step a day back or
 * forward or log out from the toolbar. Each date change updates the label and calls getData.
 * getData shows the loading view, asks Api for that day's meetings, and then fills the list or
 * shows the empty message. The binding exists only between onCreateView and onDestroyView, so
 * callbacks read _binding and stop when it is null.
 */
package com.mitanex.b12student.activities.home

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.mitanex.b12student.R
import com.mitanex.b12student.activities.login.EmailLoginActivity
import com.mitanex.b12student.adapters.MeetingAdapter
import com.mitanex.b12student.databinding.FragmentCalendarBinding
import com.mitanex.b12student.main.helpers.Api
import com.mitanex.b12student.main.helpers.Extensions.Companion.dateToString
import com.mitanex.b12student.main.helpers.LocalPreferences
import com.mitanex.b12student.main.helpers.Utils
import java.util.Date

class CalendarFragment : Fragment() {

  private var _binding: FragmentCalendarBinding? = null
  /**
   * Throws if read outside the view's lifetime, so asynchronous code must check _binding instead.
   */
  private val binding get() = _binding!!

  private var selectedDate = Date()

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {

    _binding = FragmentCalendarBinding.inflate(inflater, container, false)

    setupToolbar()
    updateDateLabel()

    // Step forward or back by one day (in milliseconds)
    binding.btnNext.setOnClickListener {
      selectedDate = Date(selectedDate.time + 86400000)
      updateDateLabel()
      getData()
    }

    binding.btnPrevious.setOnClickListener {
      selectedDate = Date(selectedDate.time - 86400000)
      updateDateLabel()
      getData()
    }

    // Loads today's meetings on first display; the click handlers above reload after each date
    // change.
    getData()
    return binding.root
  }

  private fun updateDateLabel() {
    binding.txtDate.text = selectedDate.dateToString()
  }

  private fun getData() {
    binding.loadingView.root.visibility = View.VISIBLE

    // If the fragment is detached, no request is sent and the loading view stays visible.
    activity?.let { activity ->
      Api.getCalendarMeetings(activity, selectedDate.dateToString()) { success, data ->
        // The answer may arrive after the view is destroyed; there is nothing left to show.
        val binding = _binding ?: return@getCalendarMeetings
        if (success) {

          // A successful answer with null or no meetings looks the same on screen as a failure.
          if (data.isNullOrEmpty()) {
            binding.txtNothingToShow.visibility = View.VISIBLE
            binding.lvMeetings.adapter = null
          } else {
            binding.txtNothingToShow.visibility = View.GONE

            val adapter =
              MeetingAdapter(activity, data)
            binding.lvMeetings.adapter = adapter
          }
        } else {
          binding.txtNothingToShow.visibility = View.VISIBLE
          binding.lvMeetings.adapter = null
        }
        // Hides the loading view in every branch, as long as the view still exists.
        binding.loadingView.root.visibility = View.GONE
      }
    }
  }

  private fun setupToolbar() {
    binding.toolbar.setOnMenuItemClickListener {
      when (it.itemId) {
        R.id.menu_item_logout -> {
          // Logout asks for confirmation first. Confirming clears local preferences, opens login
          // and finishes this activity and those below it in the task; cancel passes no listener.
          activity?.let { activity ->
            Utils.showDialog(activity,
              getString(R.string.warning),
              getString(R.string.logout_warning),
              getString(R.string.yes),
              { _: DialogInterface, _: Int ->
                LocalPreferences.clearSharedPreferences(activity)
                startActivity(Intent(activity, EmailLoginActivity::class.java))
                ActivityCompat.finishAffinity(activity)
              },
              getString(R.string.cancel), null)

          }
          // Returning true marks the logout click as handled; any other item returns false.
          true
        }
        else -> false
      }
    }
  }
}
