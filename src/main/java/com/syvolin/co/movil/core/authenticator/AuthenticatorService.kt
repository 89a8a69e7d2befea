/*
 * Bound service that exposes the Authenticator's binder to the system account framework. onCreate
 * builds the authenticator before any onBind call, and onBind relies on that order through its !!
 * operator. Log lines appear only when the tag is loggable at verbose level.
 */
package com.syvolin.co.movil.core.authenticator

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

class AuthenticatorService : Service() {

    private var mAuthenticator: Authenticator? = null

    override fun onCreate() {
        super.onCreate()
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service started.")
        }
        mAuthenticator = Authenticator(this)
    }

    override fun onDestroy() {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service stopped.")
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Returning the AccountAuthenticator binder for intent")
        }
        return mAuthenticator!!.iBinder
    }

    companion object {
        /**
         * The tag is 23 characters, the most Log.isLoggable accepts on older Android versions.
         */
        private var TAG = "AuthenticatorServiceLog"
    }
}
