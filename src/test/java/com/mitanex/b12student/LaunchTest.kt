/*
 * Tests MainActivity's start-up routing. With no refresh token it opens sign-in without requesting
 * a token. A stored token is exchanged for a new one before home opens, and a refused token clears
 * the stored values and opens sign-in. Calls to /connect/token are counted from the stub's request
 * log.
 */
package com.mitanex.b12student

import com.mitanex.b12student.activities.MainActivity
import com.mitanex.b12student.activities.home.HomeActivity
import com.mitanex.b12student.activities.login.EmailLoginActivity
import com.mitanex.b12student.main.helpers.LocalPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LaunchTest : PortalTest() {

    @Test
    fun withoutRefreshTokenOpensSignInWithNoNetworkCall() {
        // Counted before launching, because the stub is shared across tests and may already have
        // served this path.
        val before = stub.requests.count { it == "/connect/token" }
        launch(MainActivity::class.java)
        assertEquals(EmailLoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(before, stub.requests.count { it == "/connect/token" })
    }

    @Test
    fun storedRefreshTokenIsRefreshedAndOpensHome() {
        signIn("omar@riverside.example")
        val old = LocalPreferences.getRefreshToken(app)
        launch(MainActivity::class.java)
        var started: android.content.Intent? = null
        idleUntil { nextStarted()?.also { started = it } != null }
        assertEquals(HomeActivity::class.java.name, started!!.component!!.className)
        assertNotEquals(old, LocalPreferences.getRefreshToken(app))
    }

    @Test
    fun refusedRefreshTokenClearsPreferencesAndOpensSignIn() {
        LocalPreferences.saveAccessToken(app, "stale")
        // Saved directly rather than through signIn. The test expects the stub to refuse this
        // refresh token.
        LocalPreferences.saveRefreshToken(app, "revoked")
        launch(MainActivity::class.java)
        var started: android.content.Intent? = null
        idleUntil { nextStarted()?.also { started = it } != null }
        assertEquals(EmailLoginActivity::class.java.name, started!!.component!!.className)
        // A null access token shows that all stored values were cleared, not just the refresh
        // token.
        assertNull(LocalPreferences.getAccessToken(app))
    }
}
