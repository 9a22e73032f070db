/*
 * One Next button drives two steps. A valid email first loads the student's schools into a
 * spinner. With a school selected, the next press opens that school's authorization page through
 * AppAuth's AuthorizationService. The page's answer comes back to onActivityResult, where the code
 * is exchanged for tokens, both tokens are saved and home replaces the whole task. authService is
 * made in onCreate and released in onDestroy.
 */
package com.mitanex.b12student.activities.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12student.R
import com.mitanex.b12student.activities.home.HomeActivity
import com.mitanex.b12student.databinding.ActivityEmailLoginBinding
import com.mitanex.b12student.main.Constants
import com.mitanex.b12student.main.helpers.Api
import com.mitanex.b12student.main.helpers.AppAuth
import com.mitanex.b12student.main.helpers.Extensions.Companion.isEmailValid
import com.mitanex.b12student.main.helpers.LocalPreferences
import com.mitanex.b12student.main.helpers.Utils
import com.mitanex.b12student.model.tenant.Tenant
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientSecretBasic

/**
 * Sign-in: the student's email finds their schools; with one chosen, the school's OAuth server
 * signs the student in and the code it returns is exchanged for tokens.
 */
class EmailLoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEmailLoginBinding
    private lateinit var authService: AuthorizationService

    /**
     * Null until a search finds at least one school; while it is null, Next searches instead of
     * signing in.
     */
    private var tenants: List<Tenant>? = null

    companion object {
        /**
         * Lets onActivityResult pick out the answer of the authorization request made here.
         */
        private const val REQUEST_CODE_AUTHORIZATION = 20
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        authService = AppAuth.getAuthorizationService(this)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        authService.dispose()
    }

    private fun setupViews() {
        binding.btnNext.setOnClickListener {
            val email = binding.etEmail.text.toString().trim()
            // The schools found are offered first; a second Next signs in at the one chosen.
            val tenant = tenants?.getOrNull(binding.spTenant.selectedIndex)
            // The email is checked first on every press, so a bad address stops both the search
            // and the sign-in.
            if (!email.isEmailValid()) {
                binding.etEmail.error = getString(R.string.invalid_email)
            } else if (tenant == null) {
                getTenants(email)
            } else {
                // The request is built from the email, the school's id and its preferredIdp.
                val request = AppAuth.getAuthorizationRequest(email, tenant.id, tenant.preferredIdp)
                startActivityForResult(authService.getAuthorizationRequestIntent(request), REQUEST_CODE_AUTHORIZATION)
            }
        }
    }

    private fun getTenants(email: String) {
        binding.loadingView.root.visibility = View.VISIBLE
        Api.getUserTenants(email) { success, tenants ->
            if (success) {
                // A successful search with no schools is reported as none found and leaves tenants
                // unchanged.
                if (tenants.isNullOrEmpty()) {
                    showError(getString(R.string.no_school_found))
                } else {
                    this.tenants = tenants
                    binding.spTenant.setItems(tenants)
                    binding.spTenant.visibility = View.VISIBLE
                }
            } else {
                showError(getString(R.string.something_went_wrong))
            }
            binding.loadingView.root.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers to other requests are left to the base class.
        if (requestCode != REQUEST_CODE_AUTHORIZATION) return

        // A refused or cancelled sign-in comes back without a response.
        val response = data?.let { AuthorizationResponse.fromIntent(it) }
        if (response == null) {
            showError(getString(R.string.sign_in_failed))
            return
        }
        binding.loadingView.root.visibility = View.VISIBLE
        // ClientSecretBasic sends the client credentials in an HTTP Basic header with the token
        // request.
        authService.performTokenRequest(response.createTokenExchangeRequest(),
            ClientSecretBasic(Constants.SECRET)) { tokenResponse, _ ->
            val accessToken = tokenResponse?.accessToken
            val refreshToken = tokenResponse?.refreshToken
            // Both tokens are needed; a response carrying only one counts as a failed sign-in.
            if (accessToken != null && refreshToken != null) {
                LocalPreferences.saveAccessToken(this, accessToken)
                LocalPreferences.saveRefreshToken(this, refreshToken)
                // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so Back
                // from home does not return to sign-in.
                startActivity(Intent(this, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            } else {
                binding.loadingView.root.visibility = View.GONE
                showError(getString(R.string.sign_in_failed))
            }
        }
    }

    private fun showError(message: String) {
        Utils.showDialog(this, getString(R.string.error), message, null, null, getString(R.string.dismiss), null)
    }
}
