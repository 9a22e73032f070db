/*
 * Exercises email sign-in against the portal stub: the email screen looks up the student's
 * schools, AppAuth runs the authorization code flow, and the app stores both tokens and opens
 * Home. Robolectric runs neither a browser nor the activities the app starts, so the main test
 * builds each AppAuth activity by hand from the last started intent and fetches the authorize page
 * itself to read the redirect.
 */
package com.mitanex.b12student

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import com.mitanex.b12student.activities.home.HomeActivity
import com.mitanex.b12student.activities.login.EmailLoginActivity
import com.mitanex.b12student.main.helpers.LocalPreferences
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

class SignInTest : PortalTest() {

    /**
     * Returns right after the click without idling, so any lookup the click starts may still be
     * running and callers wait for it themselves.
     */
    private fun typeEmailAndNext(email: String): EmailLoginActivity {
        val activity = launch(EmailLoginActivity::class.java).get()
        activity.findViewById<android.widget.EditText>(R.id.et_email).setText(email)
        activity.findViewById<View>(R.id.btn_next).performClick()
        return activity
    }

    /** The device's browser: a package that answers https views. */
    private fun installBrowser() {
        // A package with one activity that takes BROWSABLE VIEW intents for http and https, so the
        // app finds a browser to open the authorize page in.
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = browser.packageName; signatures = arrayOf(Signature("0102")) })
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http"); addDataScheme("https")
        })
    }

    @Test
    fun newUserSignsInAtTheChosenSchoolAndReachesHome() {
        installBrowser()
        val login = typeEmailAndNext("sara@riverside.example")
        val spinner = login.binding().spTenant
        idleUntil { spinner.visibility == View.VISIBLE }
        assertEquals(2, spinner.getItems<Any>().size)
        login.binding().btnNext.performClick()

        // The authorization screen opens the browser at the authorize URL.
        val authIntent = nextStarted()!!
        // setup starts the management activity, which starts the browser intent whose data is the
        // authorize URL; pausing and stopping it then puts the browser in front until the redirect
        // comes back.
        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, authIntent).setup()
        val page = nextStarted()!!.data.toString()
        management.pause().stop()

        // The browser follows the sign-in page to the app's redirect.
        val connection = URL(page).openConnection() as HttpURLConnection
        // The response is a redirect to the app's own URI carrying the code and state, so it is
        // not followed and only its Location header is read.
        connection.instanceFollowRedirects = false
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")))
        Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, redirect).setup()
        // RedirectUriReceiverActivity passes the redirect on by starting the management activity
        // again; that intent goes in through newIntent before resume, so the activity finds a
        // response waiting.
        management.newIntent(nextStarted()).start().resume()
        val result = shadowOf(management.get())
        // The management activity's result is handed to the login screen as the result for
        // authIntent, which is how the system would return it.
        shadowOf(login).receiveResult(authIntent, result.resultCode, result.resultIntent)

        var home: Intent? = null
        idleUntil { nextStarted()?.also { home = it } != null }
        assertEquals(HomeActivity::class.java.name, home!!.component!!.className)
        assertNotNull(LocalPreferences.getAccessToken(app))
        assertNotNull(LocalPreferences.getRefreshToken(app))
    }

    @Test
    fun badEmailIsRefusedWithoutACall() {
        val lookups = { stub.requests.count { it.endsWith("GetUserTenants") } }
        val before = lookups()
        val login = typeEmailAndNext("not an email")
        assertEquals(app.getString(R.string.invalid_email), login.binding().etEmail.error)
        assertEquals(before, lookups())
    }

    @Test
    fun emailWithoutSchoolShowsADialog() {
        typeEmailAndNext("nobody@elsewhere.example")
        idleUntil { dialog() != null }
        assertEquals(app.getString(R.string.no_school_found), dialogMessage())
    }

    /**
     * View binding over the first child of the content frame, which reaches the views without the
     * activity exposing its binding.
     */
    private fun EmailLoginActivity.binding() =
        com.mitanex.b12student.databinding.ActivityEmailLoginBinding.bind(findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) })
}
