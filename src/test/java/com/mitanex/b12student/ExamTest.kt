/*
 * Robolectric tests that drive the exam screens against PortalStub, then read back what the stub
 * recorded for the attempt. Each test signs a student in, opens ExamActivity or
 * ExamPreviewActivity with an exam id extra, and waits in idleUntil for the first question number
 * to appear. Helpers answer by finding radio buttons or checkboxes by their label and move on with
 * the Next button. The assertions cover the answers stored per question id, the dialogs for
 * missing or refused answers, an uploaded attachment and a timed-out question.
 */
package com.mitanex.b12student

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.mitanex.b12student.activities.exam.ExamActivity
import com.mitanex.b12student.activities.exam.ExamPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class ExamTest : PortalTest() {

    /**
     * Signs in first so the activity finds stored tokens. The wait ends once a question number is
     * shown, meaning the exam has loaded.
     */
    private fun startExam(email: String, examId: Int): ExamActivity {
        signIn(email)
        val intent = Intent(app, ExamActivity::class.java).putExtra("intent_exam_id", examId)
        val activity = launch(ExamActivity::class.java, intent).get()
        idleUntil { number(activity).isNotEmpty() }
        return activity
    }

    private fun number(activity: Activity) = activity.findViewById<TextView>(R.id.txt_questionNumber).text.toString()

    private fun next(activity: Activity) {
        val before = number(activity)
        activity.findViewById<View>(R.id.btn_next).performClick()
        // Next either moves to another question or shows a dialog (a required answer, a refusal or
        // the finish prompt). Waiting for either one keeps a refused step from timing out.
        idleUntil { number(activity) != before || dialog()?.isShowing == true }
    }

    private fun choose(activity: Activity, text: String) {
        // The radio buttons sit in a RadioGroup, the first child of lay_radioButtons. first throws
        // NoSuchElementException if no label matches.
        val radios = activity.findViewById<LinearLayout>(R.id.lay_radioButtons).getChildAt(0) as RadioGroup
        (0 until radios.childCount).map { radios.getChildAt(it) as RadioButton }.first { it.text == text }.isChecked = true
    }

    private fun tick(activity: Activity, vararg texts: String) {
        val boxes = activity.findViewById<LinearLayout>(R.id.lay_checkboxes)
        (0 until boxes.childCount).map { boxes.getChildAt(it) as CheckBox }.filter { it.text in texts }.forEach { it.isChecked = true }
    }

    @Test
    fun examOfEveryQuestionTypeIsTakenFromThePreviewToItsEnd() {
        signIn("lina@riverside.example")
        // With the camera already granted, the preview goes on to the exam without asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val preview = launch(ExamPreviewActivity::class.java,
            Intent(app, ExamPreviewActivity::class.java).putExtra("intent_exam_id", 11)).get()
        idleUntil { preview.findViewById<TextView>(R.id.txt_title).text.isNotEmpty() }
        preview.findViewById<View>(R.id.btn_attempt).performClick()
        // Confirms the start dialog. Robolectric only records the intent for ExamActivity, so it
        // is captured below and launched by hand.
        clickDialog()
        var examIntent: Intent? = null
        idleUntil { nextStarted()?.also { examIntent = it } != null }
        val exam = launch(ExamActivity::class.java, examIntent).get()
        idleUntil { number(exam).isNotEmpty() }

        assertEquals("Question 1 of 6", number(exam))
        assertEquals("4 marks", exam.findViewById<TextView>(R.id.txt_questionMark).text)
        assertEquals("Part A", exam.findViewById<TextView>(R.id.txt_section).text)
        exam.findViewById<EditText>(R.id.et_freeText).setText("An equation of degree one.")
        next(exam)
        choose(exam, "x = 2")
        next(exam)
        tick(exam, "2", "7")
        next(exam)
        choose(exam, "True")
        next(exam)
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.wv_subQuestion).visibility)
        choose(exam, "11:00")
        next(exam)
        // The last question is skippable: left empty, the exam asks to finish.
        next(exam)
        clickDialog()
        idleUntil { exam.isFinishing }

        // Answers are stored by question id, 501 to 506 in question order. For example, ticking 2
        // and 7 on question 3 stored choice ids 5031 and 5033.
        val attempt = attempt("lina@riverside.example", 11)
        assertTrue(attempt.ended)
        assertEquals("An equation of degree one.", attempt.answers[501]!!["textAnswer"].asString)
        assertEquals(5022, attempt.answers[502]!!["singleSelectionAnswerId"].asInt)
        assertEquals(listOf(5031, 5033), attempt.answers[503]!!["choices"].asJsonArray.map { it.asInt })
        assertEquals(5041, attempt.answers[504]!!["singleSelectionAnswerId"].asInt)
        assertEquals(5052, attempt.answers[505]!!["singleSelectionAnswerId"].asInt)
        // The skipped question sent no answer at all, rather than an empty one.
        assertFalse(attempt.answers.containsKey(506))
    }

    @Test
    fun mandatoryQuestionIsRefusedWithoutAnAnswer() {
        // Next on an empty first question brings up the required-answer dialog and stays on
        // question 1.
        val exam = startExam("yusuf@riverside.example", 11)
        next(exam)
        assertEquals(app.getString(R.string.answer_required), dialogMessage())
        assertEquals("Question 1 of 6", number(exam))
    }

    @Test
    fun attachmentIsUploadedAndShown() {
        val exam = startExam("yusuf@riverside.example", 11)
        exam.findViewById<View>(R.id.btn_attachImage).performClick()
        // The attach button starts a content picker for a result. The test answers it with a file
        // Uri, as if that file had been picked.
        val pick = shadowOf(exam).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picked = File(app.cacheDir, "answer.txt").apply { writeText("my working") }
        shadowOf(exam).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val shown = exam.findViewById<LinearLayout>(R.id.lay_attachments)
        // One shown attachment means the picked file was read, uploaded and its returned
        // attachment added to the list.
        idleUntil { shown.childCount == 1 }
    }

    @Test
    fun questionWhoseTimeRunsOutIsSubmittedAndLeft() {
        val exam = startExam("maya@riverside.example", 13)
        // Exam 13 is laid out right to left, checked on the first child of the content view.
        assertEquals(View.LAYOUT_DIRECTION_RTL, exam.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).layoutDirection)
        // Moving the main looper's clock forward 31 seconds runs out the first question's timer
        // without waiting in real time. Question 601's answer is then recorded and question 2 is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        idleUntil { number(exam) == "Question 2 of 2" }
        assertTrue(attempt("maya@riverside.example", 13).answers.containsKey(601))
        // Going back to the timed-out question shows it disabled, with both the overlay and its
        // text visible.
        exam.findViewById<View>(R.id.btn_previous).performClick()
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.disabled_view).visibility)
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.txt_disabled).visibility)
    }

    @Test
    fun refusedAnswerShowsTheServersMessage() {
        val exam = startExam("maya@riverside.example", 11)
        // Marking the attempt as ended after the exam has opened makes the stub refuse the next
        // answer. The dialog then shows the stub's own message, and the question does not change.
        attempt("maya@riverside.example", 11).ended = true
        exam.findViewById<EditText>(R.id.et_freeText).setText("Late answer")
        next(exam)
        assertEquals("This attempt has ended.", dialogMessage())
        assertEquals("Question 1 of 6", number(exam))
    }
}
