/*
 * Runs ExamActivity under Robolectric as the signed-in student and checks the proctoring images
 * recorded for that student's attempt. Each test moves the main looper's clock forward so timed
 * captures fire without real waiting, then polls the images, since an upload finishes after the
 * looper work that starts it.
 */
package com.mitanex.b12student

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mitanex.b12student.activities.exam.ExamActivity
import com.mitanex.b12student.activities.exam.UploadPictureType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ProctoringTest : PortalTest() {

    @Before
    fun signInStudent() = signIn("sara@riverside.example")

    /**
     * Returns only once the question number label has text, which is taken as the sign that the
     * attempt has loaded and the question views can be used.
     */
    private fun startExam(examId: Int): ExamActivity {
        val intent = Intent(app, ExamActivity::class.java).putExtra("intent_exam_id", examId)
        val activity = launch(ExamActivity::class.java, intent).get()
        idleUntil { activity.findViewById<TextView>(R.id.txt_questionNumber).text.isNotEmpty() }
        return activity
    }

    /**
     * Reads the attempt again on every call, so polling in idleUntil sees images added since the
     * last read.
     */
    private fun images(examId: Int) = attempt("sara@riverside.example", examId).images

    @Test
    fun screenIsSentAtTheIntervalAndAtEachAnswer() {
        val exam = startExam(14)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        idleUntil { images(14).size == 1 }
        // The stored type is the raw number the app sent, hence the comparison with the enum's
        // ordinal; 701 is the question on screen when the capture fired.
        assertEquals(UploadPictureType.SCREENSHOT.ordinal, images(14)[0].type)
        assertEquals(701, images(14)[0].questionId)

        exam.findViewById<EditText>(R.id.et_freeText).setText("Speed with a direction.")
        exam.findViewById<View>(R.id.btn_next).performClick()
        idleUntil { images(14).size == 2 }
        assertEquals(UploadPictureType.ANSWER_SUBMIT.ordinal, images(14)[1].type)
        assertEquals(701, images(14)[1].questionId)
        assertTrue(images(14)[1].bytes.isNotEmpty())
    }

    @Test
    fun cameraProctoredExamGoesOnWithoutACamera() {
        val exam = startExam(15)
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.cameraViewFinder).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        idleUntil { true }
        // No camera image is expected, yet the exam must keep running and accept the answer.
        assertTrue(images(15).isEmpty())
        assertFalse(exam.isFinishing)
        exam.findViewById<EditText>(R.id.et_freeText).setText("Rate of change of position.")
        exam.findViewById<View>(R.id.btn_next).performClick()
        idleUntil { exam.findViewById<TextView>(R.id.txt_questionNumber).text == "Question 2 of 2" }
    }
}
