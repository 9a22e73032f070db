/*
 * Shows one exam fetched by the id in the launching intent and lets the student start it. onCreate
 * reads the id, and getData loads the exam into the exam field and fills the views. The attempt
 * button asks for confirmation, then canAttemptExam asks the server whether an attempt is allowed.
 * It then checks camera permission before goToExam opens ExamActivity. A denied permission comes
 * back through onRequestPermissionsResult, which either proceeds or offers to ask again. A loading
 * overlay is shown before each server call and hidden inside its callback.
 */
package com.mitanex.b12student.activities.exam

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.mitanex.b12student.R
import com.mitanex.b12student.databinding.ActivityExamPreviewBinding
import com.mitanex.b12student.main.Constants
import com.mitanex.b12student.main.helpers.Api
import com.mitanex.b12student.main.helpers.Extensions.Companion.formattedDate
import com.mitanex.b12student.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12student.main.helpers.Utils
import com.mitanex.b12student.model.exam.Exam
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ExamPreviewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityExamPreviewBinding

    /**
     * Stays null until getData's callback stores a loaded exam, and the attempt flow and goToExam
     * read it from here.
     */
    private var exam: Exam? = null

    companion object {
        /**
         * Lets onRequestPermissionsResult tell this screen's camera request apart from any other
         * permission result.
         */
        private const val REQUEST_CODE_PERMISSIONS = 10
        /**
         * The camera is the only permission checked before entering the exam.
         */
        internal val REQUIRED_PERMISSIONS = arrayOf(android.Manifest.permission.CAMERA)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExamPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()

         // With no extras, nothing is loaded and the screen stays empty; if extras exist without
         // this key, Bundle.getInt returns 0 and id 0 is requested.
         intent.extras?.getInt(Constants.INTENT_EXAM_ID)?.let {
            getData(it)
        }
    }

    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener { finish() }
        // The confirmation dialog's Yes button is the only path into canAttemptExam.
        binding.btnAttempt.setOnClickListener {
            exam.notNull {
                MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.attempt_exam))
                    .setMessage(getString(R.string.attempt_exam_warning))
                    .setPositiveButton(getString(R.string.yes)) { _, _ ->
                        canAttemptExam()
                    }
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show()
            }
        }
    }

    private fun updateViews() {
        binding.txtTitle.text = exam?.title
        // A missing date makes the template print the text "null", e.g. "null - 12/05".
        val start = exam?.start?.formattedDate(Constants.SHORT_DATE_FORMAT)
        val end = exam?.end?.formattedDate(Constants.SHORT_DATE_FORMAT)
        binding.txtDate.text = "$start - $end"
        binding.txtDuration.text = getString(R.string.x_minutes, exam?.durationMinutes)
        // A null totalMark becomes the text "null", because toString is called on the nullable
        // value.
        binding.txtMark.text = exam?.totalMark.toString()
        binding.txtDescription.text = exam?.description
        // Arabic devices get the Arabic subject and term; French devices keep the default subject
        // name but get the French term; all others get the default fields.
        if (Utils.isDeviceArabic()) {
            binding.txtSubject.text = exam?.subjectNameAr
            binding.txtTerm.text = exam?.assessmentElementAr
        } else if (Utils.isDeviceFrench()) {
            binding.txtSubject.text = exam?.subjectName
            binding.txtTerm.text = exam?.assessmentElementFr
        } else {
            binding.txtSubject.text = exam?.subjectName
            binding.txtTerm.text = exam?.assessmentElement
        }

    }

    private fun getData(examId: Int) {
        binding.loadingView.root.visibility = View.VISIBLE
        // The overlay is hidden in both branches at the end of this callback; on failure,
        // dismissing the dialog closes the screen, since there is nothing to preview.
        Api.getExam(this, examId) { success, exam ->
            if (success) {
                exam.notNull {
                    this.exam = it
                    updateViews()
                }
            } else {
                Utils.showDialog(
                    this, getString(R.string.error),
                    getString(R.string.something_went_wrong),
                    null,
                    null,
                    getString(R.string.dismiss),
                    { _, _ ->
                        finish()
                    }
                )
            }
            binding.loadingView.root.visibility = View.GONE
        }
    }

    private fun canAttemptExam() {
        exam.notNull { exam ->
            binding.loadingView.root.visibility = View.VISIBLE
            // The server check comes before the permission check, so a refused attempt never
            // triggers a camera prompt.
            Api.canAttemptExam(this, exam.id) { success, confirmation ->
                if (success) {
                    confirmation.notNull {
                        if (it.canAttempt) {
                            if (Utils.allPermissionsGranted(this, REQUIRED_PERMISSIONS)) {
                                goToExam()
                            } else {
                                ActivityCompat.requestPermissions(
                                    this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS
                                )
                            }
                        } else {
                            // The refusal reason is picked by device language, like in
                            // updateViews, using the Arabic, French or default description.
                            it.error.notNull { error ->
                                Utils.showDialog(this,
                                    getString(R.string.error),
                                    if (Utils.isDeviceArabic()) {
                                        error.errorDescriptionAr
                                    } else {
                                        if (Utils.isDeviceFrench()) {
                                            error.errorDescriptionFr
                                        } else {
                                            error.errorDescription
                                        }
                                    },
                                    null,
                                    null,
                                    getString(R.string.dismiss),
                                    null
                                )
                            }
                        }
                    }
                } else {
                    // A failed request only shows a dialog; the student stays on the preview and
                    // can try again.
                    Utils.showDialog(this,
                        getString(R.string.error),
                        getString(R.string.something_went_wrong),
                        null,
                        null,
                        getString(R.string.dismiss),
                        null
                    )
                }
                // Runs after every outcome of the callback, so the overlay never stays up after
                // the server answers.
                binding.loadingView.root.visibility = View.GONE
            }
        }
    }

    private fun goToExam() {
        val intent = Intent(this, ExamActivity::class.java)
        // Passes the exam id on under the same intent key this screen received it with.
        startActivity(intent.putExtra(Constants.INTENT_EXAM_ID, exam?.id))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Grant state is checked again rather than read from grantResults, so any way of granting
        // the camera lets the exam start.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (Utils.allPermissionsGranted(this, REQUIRED_PERMISSIONS)) {
                goToExam()
            } else {
                // Pressing OK repeats the request with the same code, so this dialog can come back
                // until the camera is granted or the user dismisses it.
                Utils.showDialog(
                    this,
                    getString(R.string.error),
                    getString(R.string.camera_access_rejection_message),
                    getString(R.string.ok),
                    { _, _ ->
                        ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
                    },
                    getString(R.string.dismiss),
                    null
                )
            }
        }
    }
}
