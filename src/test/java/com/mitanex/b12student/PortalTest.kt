/*
 * Base class for the app's Robolectric tests. It starts PortalStub once and publishes its address
 * under the b12student.backend system property, then offers helpers to subclasses. signIn gets
 * tokens over HTTP through the authorize and token endpoints and stores them in LocalPreferences.
 * launch, idleUntil, nextStarted and the dialog helpers drive activities and run the main looper
 * while answers come back from the stub.
 */
package com.mitanex.b12student

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mitanex.b12student.main.Constants
import com.mitanex.b12student.main.helpers.LocalPreferences
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.ConscryptMode
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.PortalStub
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64

/**
 * Runs the app under Robolectric against the portal stand-in, started once for all tests.
 */
@RunWith(RobolectricTestRunner::class)
// The JDK's TLS serves the stand-in; Conscrypt, installed first, breaks its handshake.
@ConscryptMode(ConscryptMode.Mode.OFF)
abstract class PortalTest {

    companion object {
        /**
         * Shared by every subclass and test, so what the stub keeps, such as attempts and its
         * request log, carries over between tests.
         */
        lateinit var stub: PortalStub

        @BeforeClass
        @JvmStatic
        fun startStub() {
            // @BeforeClass runs once for each test class, and this check keeps a single stub for
            // the whole run.
            if (!::stub.isInitialized) {
                stub = PortalStub.start()
                System.setProperty("b12student.backend", stub.baseUrl)
            }
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication() as Application

    /** A device has an id; Robolectric's has none until set. */
    @Before
    fun setDeviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086")
    }

    /** Runs the main looper until the condition holds, as answers arrive from the stand-in. */
    fun idleUntil(condition: () -> Boolean) {
        // A 15-second wall-clock limit. Each pass runs the main looper's ready tasks, checks the
        // condition, then sleeps 20 ms so answers from other threads can arrive.
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        // fail throws, so an unmet condition ends the test with "timed out" once the deadline
        // passes.
        fail("timed out")
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The student's attempt at the exam, as the stand-in keeps it. */
    fun attempt(email: String, examId: Int) = stub.attempts.values.first { it.email == email && it.exam["id"].asInt == examId }

    /**
     * Returns the next started-activity intent that Robolectric recorded, or null. Each call
     * consumes one.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Returns the latest dialog shown, cast to AppCompat's AlertDialog, or null if none has been
     * shown.
     */
    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    fun clickDialog(which: Int = AlertDialog.BUTTON_POSITIVE) {
        // Idles after the click so the button's handler, and anything it posts, runs before the
        // caller goes on.
        dialog()!!.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * With no dialog this returns the string "null", not null, because toString is called on a
     * null text.
     */
    fun dialogMessage(): String = dialog()?.findViewById<TextView>(android.R.id.message)?.text.toString()

    /** Signs the student in at the stand-in as the sign-in screen would, and stores the tokens. */
    fun signIn(email: String) {
        // tenant_id is fixed at 1 and state at s. Each value is URL-encoded; for example, the
        // redirect URI's : and / become %3A and %2F.
        val query = mapOf("client_id" to Constants.CLIENT_ID, "redirect_uri" to Constants.REDIRECT_URI,
            "response_type" to "code", "login_hint" to email, "tenant_id" to "1", "state" to "s")
            .map { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.joinToString("&")
        val authorize = URL("${Constants.AUTHORIZATION_END_POINT_URI}?$query").openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header can be read. The code is the text
        // between code= and the next &.
        authorize.instanceFollowRedirects = false
        val code = authorize.getHeaderField("Location").substringAfter("code=").substringBefore("&")
        val token = URL(Constants.TOKEN_END_POINT_URI).openConnection() as HttpURLConnection
        token.doOutput = true
        // The client id and secret go as HTTP Basic credentials, and the code goes in a form body.
        // The two tokens in the JSON answer are then saved.
        token.setRequestProperty("Authorization", "Basic " +
            Base64.getEncoder().encodeToString("${Constants.CLIENT_ID}:${Constants.SECRET}".toByteArray()))
        token.outputStream.use {
            it.write("grant_type=authorization_code&code=$code&redirect_uri=${URLEncoder.encode(Constants.REDIRECT_URI, "UTF-8")}".toByteArray())
        }
        val json = com.google.gson.JsonParser.parseString(token.inputStream.reader().readText()).asJsonObject
        LocalPreferences.saveAccessToken(app, json["access_token"].asString)
        LocalPreferences.saveRefreshToken(app, json["refresh_token"].asString)
    }
}
