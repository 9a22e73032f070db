/*
 * Tests ExamPreviewActivity against the stub: the exam details in the device's language, the
 * message for a refused attempt, and the camera permission check before ExamActivity starts. Each
 * test signs a student in first. preview() opens the screen for an exam id and waits for the
 * title, and attempt() taps the attempt button and confirms the dialog.
 */
package com.mitanex.b12student

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.mitanex.b12student.activities.exam.ExamActivity
import com.mitanex.b12student.activities.exam.ExamPreviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Locale

class PreviewTest : PortalTest() {

    @Before
    fun signInStudent() = signIn("omar@riverside.example")

    @After
    fun resetLocale() = Locale.setDefault(Locale.US)

    private fun preview(examId: Int): ExamPreviewActivity {
        val intent = Intent(app, ExamPreviewActivity::class.java).putExtra("intent_exam_id", examId)
        val activity = launch(ExamPreviewActivity::class.java, intent).get()
        idleUntil { text(activity, R.id.txt_title).isNotEmpty() }
        return activity
    }

    private fun text(activity: ExamPreviewActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun attempt(activity: ExamPreviewActivity) {
        activity.findViewById<View>(R.id.btn_attempt).performClick()
        clickDialog()
    }

    @Test
    fun showsTheExamInTheDevicesLanguage() {
        // Each locale opens a fresh preview. For Arabic, both subject and term are translated; for
        // French, only the term changes and the subject stays in English.
        for ((locale, subject, term) in listOf(Triple(Locale.US, "Mathematics", "Term 1"),
                Triple(Locale("ar"), "الرياضيات", "الفصل الأول"), Triple(Locale.FRENCH, "Mathematics", "Trimestre 1"))) {
            Locale.setDefault(locale)
            val activity = preview(11)
            assertEquals(subject, text(activity, R.id.txt_subject))
            assertEquals(term, text(activity, R.id.txt_term))
        }
        // Opened with the loop's last locale, French; the fields below are checked only once.
        val activity = preview(11)
        assertEquals("Algebra midterm", text(activity, R.id.txt_title))
        assertEquals("45 minutes", text(activity, R.id.txt_duration))
        assertEquals("13", text(activity, R.id.txt_mark))
        assertEquals("Chapters 1 to 4. Calculators are not allowed.", text(activity, R.id.txt_description))
    }

    @Test
    fun refusedAttemptShowsTheServersMessageInTheDevicesLanguage() {
        Locale.setDefault(Locale.FRENCH)
        attempt(preview(12))
        // The refusal arrives with the network answer, so the test waits for the dialog instead of
        // reading it at once; the message is in French.
        idleUntil { dialogMessage() == "L'examen n'est pas ouvert maintenant." }
    }

    @Test
    fun allowedAttemptWithTheCameraOpensTheExam() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        attempt(preview(11))
        var started: Intent? = null
        idleUntil { nextStarted()?.also { started = it } != null }
        assertEquals(ExamActivity::class.java.name, started!!.component!!.className)
        assertEquals(11, started!!.getIntExtra("intent_exam_id", 0))
    }

    @Test
    fun withoutTheCameraThePermissionIsAskedAndARefusalExplained() {
        val activity = preview(11)
        attempt(activity)
        val request = shadowOf(activity)
        // Without the camera grant, the activity asks for the permission rather than starting the
        // exam.
        idleUntil { request.lastRequestedPermission != null }
        assertEquals(Manifest.permission.CAMERA, request.lastRequestedPermission.requestedPermissions[0])
        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // the callback directly with the request's own code.
        activity.onRequestPermissionsResult(request.lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.camera_access_rejection_message), dialogMessage())
    }
}
