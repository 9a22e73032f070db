/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a Call that the
 * caller must execute or enqueue. Every call except the tenant lookup takes the Authorization
 * header value from the caller, so a token must already be obtained and stored. Exam endpoints
 * pass their ids as query parameters, while answers travel as a request body and files as
 * multipart parts.
 */
package com.mitanex.b12student.main

import com.mitanex.b12student.model.attachment.UploadFilesResponse
import com.mitanex.b12student.model.calendar.MeetingsResponse
import com.mitanex.b12student.model.exam.ExamAttemptResponse
import com.mitanex.b12student.model.exam.ExamConfirmationResponse
import com.mitanex.b12student.model.exam.ExamResponse
import com.mitanex.b12student.model.exam.ExamsResponse
import com.mitanex.b12student.model.exam.question.QuestionAnswer
import com.mitanex.b12student.model.exam.question.QuestionAnswerResponse
import com.mitanex.b12student.model.tenant.TenantResponse
import com.mitanex.b12student.model.time.ServerTimeResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    /**
     * Carries no Authorization header, so it can run before the user has signed in. The email goes
     * as the Email query parameter.
     */
    @GET("api/services/app/User/GetUserTenants")
    fun getUserTenants(@Query("Email") email: String):
            Call<TenantResponse>

    @GET("api/services/app/Exams/GetUserExams")
    fun getUserExams(@Header("Authorization") authorization: String):
            Call<ExamsResponse>

    @GET("api/services/app/Exams/GetUserExamById")
    fun getUserExamById(@Header("Authorization") authorization: String, @Query("examId") examId: Int):
            Call<ExamResponse>

    @GET("api/services/app/Exams/GetCurrentServerTime")
    fun getCurrentServerTime(@Header("Authorization") authorization: String):
            Call<ServerTimeResponse>

    @POST("api/services/app/Exams/CanUserAttempt")
    fun canAttemptExam(@Header("Authorization") authorization: String, @Query("examId") examId: Int):
            Call<ExamConfirmationResponse>

    @POST("api/services/app/Exams/StartExamAttempt")
    fun startExamAttempt(@Header("Authorization") authorization: String, @Query("examId") examId: Int, @Query("deviceId") deviceId: String):
            Call<ExamAttemptResponse>

    /**
     * Returns the raw ResponseBody, so no response model is parsed for ending an attempt.
     */
    @POST("api/services/app/Exams/EndExamAttempt")
    fun endExamAttempt(@Header("Authorization") authorization: String, @Query("examAttemptId") examAttemptId: Int):
            Call<ResponseBody>

    @Multipart
    @POST(" /api/upload/uploadFiles")
    fun uploadFiles(@Header("Authorization") authorization: String, @Part files: List<MultipartBody.Part>):
            Call<UploadFilesResponse>

    /**
     * questionId is nullable, and Retrofit leaves a null query parameter out of the URL, so an
     * image not tied to a question is sent without questionId.
     */
    @Multipart
    @POST(" /api/ExamsProctoring/AddExamProctoringImage")
    fun addExamProctoringImage(@Header("Authorization") authorization: String, @Part files: List<MultipartBody.Part>,
                               @Query("examId")  examId: Int,
                               @Query("examAttemptId") examAttemptId: Int,
                               @Query("questionId")  questionId: Int?,
                               @Query("type")  type: Int):
            Call<ResponseBody>

    /**
     * The QuestionAnswer body is serialized by whatever converter the Retrofit instance was built
     * with.
     */
    @POST("api/services/app/Exams/SubmitAttemptQuestionAnswer")
    fun submitQuestionAnswer(@Header("Authorization") authorization: String,
                             @Body input: QuestionAnswer):
            Call<QuestionAnswerResponse>

    /**
     * StartDate and EndDate are sent as plain strings, so the caller decides their format.
     */
    @GET("api/services/app/TeamsReporting/GetStudentAttendanceReport")
    fun getCalendarMeetings(@Header("Authorization") authorization: String,
                             @Query("StartDate") startDate: String,
                             @Query("EndDate") endDate: String):
            Call<MeetingsResponse>

}
