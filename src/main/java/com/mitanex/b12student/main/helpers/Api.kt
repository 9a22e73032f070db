/*
 * Wraps the portal's Retrofit service so each screen makes one call and gets a (success, value)
 * callback. Each public method builds a Call on Application.apiService, adding a Bearer header
 * from the stored access token where the endpoint takes one. It then passes the call to enqueue
 * along with a function that picks the wanted value out of the response body. enqueue runs the
 * call asynchronously and maps both a failed answer and a transport error to (false, null). File
 * uploads go through filePart, which builds the multipart parts.
 */
package com.mitanex.b12student.main.helpers

import android.content.Context
import com.mitanex.b12student.Application
import com.mitanex.b12student.activities.exam.UploadPictureType
import com.mitanex.b12student.model.attachment.Attachment
import com.mitanex.b12student.model.calendar.Meeting
import com.mitanex.b12student.model.exam.Exam
import com.mitanex.b12student.model.exam.ExamAttempt
import com.mitanex.b12student.model.exam.ExamConfirmation
import com.mitanex.b12student.model.exam.question.QuestionAnswer
import com.mitanex.b12student.model.exam.question.QuestionAnswerConfirmation
import com.mitanex.b12student.model.tenant.Tenant
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.URLConnection

/**
 * The portal's calls as the screens use them. Each sends the stored access token and reports
 * (success, value) on the main thread; success means a 2xx answer with a body.
 */
class Api {
    companion object {
        private fun authorization(context: Context): String {
            // The token is read afresh on every call, so a token saved after sign-in or a refresh
            // is used by the next request.
            return "Bearer " + LocalPreferences.getAccessToken(context)
        }

        /**
         * value runs only for a successful answer with a body. getCalendarMeetings passes one that
         * flattens groups into meetings, while endExamAttempt passes one returning Unit, so only
         * success is reported.
         */
        private fun <T, R> enqueue(call: Call<T>, value: (T) -> R?, callback: (success: Boolean, value: R?) -> Unit) {
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    // A non-2xx answer and a 2xx answer without a body look the same to the
                    // caller: both give (false, null), and no server error text is passed on.
                    if (response.isSuccessful && body != null) {
                        callback(true, value(body))
                    } else {
                        callback(false, null)
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback(false, null)
                }
            })
        }

        private fun filePart(file: File): MultipartBody.Part {
            // The content type is guessed from the file name's extension; for example, answer.jpg
            // gives image/jpeg. A name with no known extension falls back to
            // application/octet-stream.
            val type = MediaType.parse(URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
            // Every part uses the form field name files, so several files in one request go as
            // repeated fields of that name.
            return MultipartBody.Part.createFormData("files", file.name, RequestBody.create(type, file))
        }

        fun getUserTenants(email: String, callback: (success: Boolean, tenants: List<Tenant>?) -> Unit) {
            // Sends no Authorization header, only the e-mail address.
            enqueue(Application.apiService.getUserTenants(email), { it.result }, callback)
        }

        fun getUserExams(context: Context, callback: (success: Boolean, exams: List<Exam>?) -> Unit) {
            enqueue(Application.apiService.getUserExams(authorization(context)), { it.result }, callback)
        }

        fun getExam(context: Context, examId: Int, callback: (success: Boolean, exam: Exam?) -> Unit) {
            enqueue(Application.apiService.getUserExamById(authorization(context), examId), { it.result }, callback)
        }

        fun canAttemptExam(context: Context, examId: Int, callback: (success: Boolean, confirmation: ExamConfirmation?) -> Unit) {
            enqueue(Application.apiService.canAttemptExam(authorization(context), examId), { it.result }, callback)
        }

        fun startExamAttempt(context: Context, examId: Int, callback: (success: Boolean, attempt: ExamAttempt?) -> Unit) {
            // The device id from Utils goes with the start request, next to the exam id.
            enqueue(Application.apiService.startExamAttempt(authorization(context), examId, Utils.getDeviceId(context)), { it.result }, callback)
        }

        fun endExamAttempt(context: Context, examAttemptId: Int, callback: (success: Boolean, value: Unit?) -> Unit) {
            // The body is discarded: { } maps it to Unit, so the callback sees (true, Unit) on
            // success.
            enqueue(Application.apiService.endExamAttempt(authorization(context), examAttemptId), { }, callback)
        }

        fun submitQuestionAnswer(context: Context, answer: QuestionAnswer, callback: (success: Boolean, confirmation: QuestionAnswerConfirmation?) -> Unit) {
            enqueue(Application.apiService.submitQuestionAnswer(authorization(context), answer), { it.result }, callback)
        }

        fun uploadFiles(context: Context, files: List<File>, callback: (success: Boolean, attachments: List<Attachment>?) -> Unit) {
            enqueue(Application.apiService.uploadFiles(authorization(context), files.map { filePart(it) }), { it.result }, callback)
        }

        fun addExamProctoringImage(context: Context, image: File, examId: Int, examAttemptId: Int, questionId: Int?,
                                   type: UploadPictureType, callback: (success: Boolean, value: Unit?) -> Unit) {
            // type.ordinal sends the enum constant's position, so reordering UploadPictureType's
            // constants changes the number sent. questionId may be null.
            enqueue(Application.apiService.addExamProctoringImage(authorization(context), listOf(filePart(image)),
                examId, examAttemptId, questionId, type.ordinal), { }, callback)
        }

        /**
         * The day goes as both StartDate and EndDate; the meetings of every group come back in one
         * list.
         */
        fun getCalendarMeetings(context: Context, day: String, callback: (success: Boolean, meetings: List<Meeting>?) -> Unit) {
            // flatMap keeps the groups' order and, within each group, the order of its meetings. A
            // result with no groups gives an empty list, which still counts as success.
            enqueue(Application.apiService.getCalendarMeetings(authorization(context), day, day),
                { response -> response.result.flatMap { it.meetings } }, callback)
        }
    }
}
