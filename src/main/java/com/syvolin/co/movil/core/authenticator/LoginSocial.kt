/*
 * Turns Facebook and Google sign-in into app sessions. loginWithFacebook registers a callback on
 * the shared LoginManager. A successful login starts an asynchronous Graph "me" request, and its
 * JSON is copied into a Session and passed to onReturnSession.onSession. Cancellation, SDK errors,
 * Graph errors and JSON parse failures go to onSessionException instead. On the Google side,
 * withGooglePlus builds the cached options builder and then the sign-in client, because both
 * helpers dereference gso with !!. The companion object keeps these options and clients as
 * process-wide state shared by every caller.
 */
package com.syvolin.co.movil.core.authenticator

import android.content.Context
import android.os.Bundle

import com.lanlalor.framework.activities.BaseActivity
import com.lanlalor.framework.common.CommonLogger
import com.lanlalor.framework.enums.LogType
import com.lanlalor.framework.models.Session
import com.syvolin.co.movil.R
import com.syvolin.co.movil.core.abstraction.interfaces.onReturnSession
import com.syvolin.co.movil.core.exceptions.CancelLogin
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope

import org.json.JSONException
import org.json.JSONObject

class LoginSocial {

    companion object {
        val TAG = LoginSocial::class.java.simpleName

        /**
         * Cached options builder, null until initGooglePlus runs; after that it is reused by every
         * later withGooglePlus call.
         */
        private var gso: GoogleSignInOptions.Builder? = null
        var googleSignInClient: GoogleSignInClient? = null
        /**
         * Built only on the first getGoogleApiClient call and reused afterwards, even when a later
         * call passes a different activity.
         */
        var googleApiClient: GoogleApiClient? = null

        /**
         * Only registers the callback and does not start a login. Results reach it only through
         * the CallbackManager the caller passes in.
         */
        fun loginWithFacebook(ctx: Context, callbackManager: CallbackManager, callBack: onReturnSession){
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    try {
                        // The Graph request runs asynchronously, so the surrounding try covers
                        // only building and sending it, not exceptions thrown later inside
                        // onCompleted.
                        val request = GraphRequest.newMeRequest(
                                loginResult.accessToken,
                                object : GraphRequest.GraphJSONObjectCallback {
                            override fun onCompleted(json: JSONObject?, response: GraphResponse) {
                                // Graph-level errors are reported with the generic credentials
                                // message, not with the Graph error itself.
                                if (response.error != null) {
                                    callBack.onSessionException(Exception(ctx.getString(R.string.error_login_credentials)))
                                } else {
                                    if (json != null) {
                                        try {
                                            CommonLogger.log(TAG, json.toString(), LogType.WARNING)
                                            val session = Session()
                                            // id, first_name and last_name are required: getString
                                            // throws JSONException if any of them is missing, and
                                            // the catch below reports that.
                                            session.providerId = json.getString("id")
                                            // An absent or JSON-null email is stored as an empty
                                            // string rather than failing the login.
                                            if (!json.isNull("email")) {
                                                session.email = json.getString("email")
                                            } else {
                                                session.email = ""
                                            }

                                            // Default photo text, overwritten below with the
                                            // picture URL when one is read.
                                            session.photo = "Sin imagen"
                                            session.name = json.getString("first_name")
                                            session.surname = json.getString("last_name")

                                            if (json.getJSONObject("picture") != null && json.getJSONObject("picture").getJSONObject("data") != null) {
                                                val picture = json.getJSONObject("picture")
                                                val data = picture.getJSONObject("data")
                                                session.photo = data.getString("url")
                                            }

                                            callBack.onSession(session)

                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                            callBack.onSessionException(e)
                                        }

                                    } else {
                                        callBack.onSessionException(Exception(ctx.getString(R.string.error_login_credentials)))
                                    }
                                }
                            }
                        })

                        val parameters = Bundle()
                        // Asks Graph for only these fields, with the picture sized 200 by 200; the
                        // parsing above reads exactly these names.
                        parameters.putString("fields", "id,first_name,last_name,email,picture.width(200).height(200)")
                        request.parameters = parameters
                        request.executeAsync()
                    } catch (e: Exception) {
                        callBack.onSessionException(e)
                    }

                }

                override fun onCancel() {
                    // Reported as CancelLogin so callers can tell a cancellation from a real
                    // failure by its type.
                    callBack.onSessionException(CancelLogin("Cancel into login with facebook"))
                }

                override fun onError(exception: FacebookException) {
                    callBack.onSessionException(exception)
                }
            })
        }

        /**
         * Must run before googleSignInClient is used; it sets both gso and the client.
         */
        fun withGooglePlus(context: BaseActivity, callback: GoogleApiClient.OnConnectionFailedListener) {
            // Order matters: gso must be set before getGoogleApiClient, which builds from gso!!.
            gso = initGooglePlus()
            googleSignInClient = getGoogleApiClient(context, callback)
        }

        private fun initGooglePlus(): GoogleSignInOptions.Builder? {
            // Built only once, requesting email, profile and the three listed scopes on top of the
            // default sign-in.
            if (gso == null) {
                gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestProfile()
                        .requestScopes(Scope("email"), Scope("https://www.googleapis.com/auth/plus.me"), Scope("https://www.googleapis.com/auth/plus.login"))
            }
            return gso
        }

        private fun getGoogleApiClient(context: BaseActivity, callback: GoogleApiClient.OnConnectionFailedListener): GoogleSignInClient {
            if (googleApiClient == null) {
                // enableAutoManage ties the connection to the activity's lifecycle and reports
                // connection failures to callback.
                googleApiClient = GoogleApiClient.Builder(context)
                        .enableAutoManage(context, callback)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso!!.build())
                        .build()
            }
            // Returns a new GoogleSignInClient on every call, built from the same options as the
            // cached GoogleApiClient.
            return GoogleSignIn.getClient(context, gso!!.build())
        }

    }
}
