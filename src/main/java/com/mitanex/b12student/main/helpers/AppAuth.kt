/*
 * Builds OpenID Connect requests through the AppAuth library against the endpoints in Constants,
 * and refreshes tokens. The companion's init creates one service configuration and one request
 * builder, which every call shares. getAuthorizationRequest serves the interactive login.
 * refreshNewToken reads the stored refresh token, exchanges it, and saves the returned tokens. On
 * OAuth errors it also wipes preferences and restarts at the email login screen, and it then
 * reports the outcome through its callback.
 */
package com.mitanex.b12student.main.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mitanex.b12student.activities.login.EmailLoginActivity
import com.mitanex.b12student.main.Constants
import com.mitanex.b12student.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12student.main.helpers.LocalPreferences.Companion.clearSharedPreferences
import com.mitanex.b12student.main.helpers.LocalPreferences.Companion.getRefreshToken
import com.mitanex.b12student.main.helpers.LocalPreferences.Companion.saveAccessToken
import com.mitanex.b12student.main.helpers.LocalPreferences.Companion.saveRefreshToken
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenRequest

class AppAuth {

    companion object {
        private lateinit var authServiceConfigs: AuthorizationServiceConfiguration
        private lateinit var authRequestBuilder: AuthorizationRequest.Builder

        /**
         * Runs once, on first access to the companion, so all requests share the same
         * configuration and a single mutable builder.
         */
        init {
            authServiceConfigs = AuthorizationServiceConfiguration(Uri.parse(Constants.AUTHORIZATION_END_POINT_URI), Uri.parse(Constants.TOKEN_END_POINT_URI))
            authRequestBuilder = AuthorizationRequest.Builder(authServiceConfigs, Constants.CLIENT_ID, ResponseTypeValues.CODE, Uri.parse(Constants.REDIRECT_URI))
        }

        /**
         * tenant_id is always sent. acr_values is added only when an identity provider is named;
         * for example, "x" becomes "idp:x".
         */
        private fun getAuthAdditionalParameters(tenantId: Int, preferredIdp: String?): MutableMap<String, String> {
            val map = HashMap<String, String>()
            map["tenant_id"] = tenantId.toString()
            if (preferredIdp != null)
                map["acr_values"] = "idp:$preferredIdp"
            return map
        }

        /**
         * Because the shared builder is reused, each call overwrites the scope, prompt, login hint
         * and extra parameters left by the previous call. prompt=login asks the server to show its
         * login page even when a session already exists.
         */
        fun getAuthorizationRequest(email: String, tenantId: Int, preferredIdp: String?): AuthorizationRequest {
            return authRequestBuilder.setScope(Constants.SCOPE)
                    .setPrompt("login")
                    .setLoginHint(email)
                    .setAdditionalParameters(getAuthAdditionalParameters(tenantId, preferredIdp))
                    .build()
        }

        private fun createTokenRefreshRequest(context: Context): TokenRequest {
            return TokenRequest.Builder(authServiceConfigs, Constants.CLIENT_ID)
                    .setGrantType(GrantTypeValues.REFRESH_TOKEN)
                    .setScope(Constants.SCOPE)
                    .setRefreshToken(getRefreshToken(context))
                    .build()
        }

        /**
         * Reports true only when no exception came back, and false on any error.
         */
        fun refreshNewToken(context: Context, callback:  (Boolean) -> Unit) {
            val authService = getAuthorizationService(context)
            authService.performTokenRequest(createTokenRefreshRequest(context),
                    ClientSecretBasic(Constants.SECRET)) { tokenResponse, ex ->
                authService.dispose()
                tokenResponse.notNull { response ->
                    response.accessToken.notNull {
                        saveAccessToken(context, it)
                    }
                    response.refreshToken.notNull {
                        saveRefreshToken(context, it)
                    }
                }
                ex.notNull {
                    // authorization or token errors send the user back to the login screen
                    if (it.type == AuthorizationException.TYPE_OAUTH_AUTHORIZATION_ERROR || it.type == AuthorizationException.TYPE_OAUTH_TOKEN_ERROR) {
                        clearSharedPreferences(context)
                        // NEW_TASK lets this start from a non-Activity context. Together with
                        // CLEAR_TASK, it drops the existing back stack so the user cannot navigate
                        // back into the app.
                        context.startActivity(Intent(context, EmailLoginActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }
                    callback(false)
                }
                if (ex == null)
                    callback(true)
            }
        }


        /**
         * Each call returns a new service that holds resources until dispose is called on it.
         */
        fun getAuthorizationService(context: Context): AuthorizationService {
            return AuthorizationService(context)
        }
    }
}
