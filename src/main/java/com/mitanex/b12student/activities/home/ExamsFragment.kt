/*
 * Shows the signed-in user's exams in a list, and lets the user open one or log out. Each resume
 * fetches the exams with the loading overlay shown. A pull-to-refresh fetches them again with only
 * the refresh spinner. Both paths end in one callback that fills the list, shows the empty text,
 * or shows an error dialog. The view binding exists only between onCreateView and onDestroyView,
 * so the callback checks it before it touches any view.
 */
package com.mitanex.b12student.activities.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.mitanex.b12student.R
import com.mitanex.b12student.activities.exam.ExamPreviewActivity
import com.mitanex.b12student.activities.login.EmailLoginActivity
import com.mitanex.b12student.adapters.ExamAdapter
import com.mitanex.b12student.databinding.FragmentExamsBinding
import com.mitanex.b12student.main.Constants
import com.mitanex.b12student.main.helpers.Api
import com.mitanex.b12student.main.helpers.LocalPreferences
import com.mitanex.b12student.main.helpers.Utils
import com.mitanex.b12student.model.exam.Exam

class ExamsFragment : Fragment() {
    private var _binding: FragmentExamsBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, so code that may run later
     * reads _binding instead.
     */
    private val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first display and on every return to this fragment, each time with the full
        // loading overlay.
        getData(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentExamsBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        setupToolbar()
        binding.pullRefresh.setOnRefreshListener {
            // Skips the overlay because the layout's own refresh spinner is already showing, and
            // the callback clears it when the reply arrives.
            getData(false)
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_item_logout -> {
                    // When the fragment is detached, activity is null and the tap does nothing,
                    // but the click is still reported as handled.
                    activity?.let { safeActivity ->
                        Utils.showDialog(
                                safeActivity,
                                getString(R.string.warning),
                                getString(R.string.logout_warning),
                                getString(R.string.yes),
                                { _, _ ->
                                    LocalPreferences.clearSharedPreferences(safeActivity)
                                    startActivity(Intent(safeActivity, EmailLoginActivity::class.java))
                                    // Closing every activity in the task after starting login
                                    // means Back cannot return to a screen from the cleared
                                    // session.
                                    ActivityCompat.finishAffinity(safeActivity)
                                },
                                getString(R.string.cancel),
                                null
                        )
                    }
                    true
                }
                else -> false
            }
        }
    }

    private fun getData(showLoading: Boolean) {
        if (showLoading) {
            binding.loadingView.root.visibility = View.VISIBLE
        }

        // Api.getUserExams gets the activity as its context and reports back with a success flag
        // and a list that may be null.
        activity?.let { safeActivity ->
            Api.getUserExams(safeActivity) { success: Boolean, list: List<Exam>? ->
                // The answer may arrive after the view is destroyed; there is nothing left to show.
                val binding = _binding ?: return@getUserExams
                if (success) {
                    // A null list counts as empty. For example, a successful reply with zero exams
                    // removes any adapter from an earlier load and shows the empty text.
                    if ((list == null) || list.isEmpty()) {
                        binding.txtNothingToShow.visibility = View.VISIBLE
                        binding.lvExams.adapter = null
                    } else {
                        binding.txtNothingToShow.visibility = View.GONE
                        // setup adapter
                        val adapter = ExamAdapter(safeActivity, list)
                        binding.lvExams.adapter = adapter

                        // open the corresponding exam
                        binding.lvExams.setOnItemClickListener { parent, _, position, _ ->
                            val exam = parent.getItemAtPosition(position) as Exam

                            startActivity(
                                    Intent(safeActivity, ExamPreviewActivity::class.java)
                                            .putExtra(Constants.INTENT_EXAM_ID, exam.id)
                            )
                        }
                    }
                } else {
                    // On failure, shows the empty text and an error dialog that has only a dismiss
                    // button.
                    binding.txtNothingToShow.visibility = View.VISIBLE
                    Utils.showDialog(
                            safeActivity,
                            getString(R.string.error),
                            getString(R.string.something_went_wrong),
                            null,
                            null,
                            getString(R.string.dismiss),
                            null
                    )
                }
                // Both indicators are cleared on every outcome, so whichever one started this load
                // stops.
                binding.pullRefresh.isRefreshing = false
                binding.loadingView.root.visibility = View.GONE
            }
        }

    }
}
