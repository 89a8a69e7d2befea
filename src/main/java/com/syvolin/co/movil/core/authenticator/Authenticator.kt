/*
 * Account authenticator that the Android AccountManager calls through AuthenticatorService. Adding
 * an account returns an Intent for AuthenticatorActivity instead of a finished result, so the
 * system shows that screen. Confirming credentials reports success for any account. Editing
 * properties, token requests, token labels, credential updates and feature checks all return null.
 */
package com.syvolin.co.movil.core.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.NetworkErrorException
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.syvolin.co.movil.ui.activities.AuthenticatorActivity

class Authenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

    override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? {
        return null
    }

    @Throws(NetworkErrorException::class)
    override fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String?, requiredFeatures: Array<String>?, options: Bundle): Bundle {
        val intent = Intent(context, AuthenticatorActivity::class.java)
        // The activity receives the caller's response object so it can deliver the outcome of this
        // request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)

        val bundle = Bundle()
        // A bundle holding KEY_INTENT tells AccountManager to launch that intent rather than treat
        // the call as complete.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent)

        return bundle
    }

    @Throws(NetworkErrorException::class)
    override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle): Bundle? {
        AccountManager.get(context)

        val result = Bundle()
        // Success is reported without checking the account or options.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true)

        return result
    }

    @Throws(NetworkErrorException::class)
    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? {
        return null
    }

    override fun getAuthTokenLabel(authTokenType: String): String? {
        return null
    }

    @Throws(NetworkErrorException::class)
    override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? {
        return null
    }

    @Throws(NetworkErrorException::class)
    override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<String>): Bundle? {
        return null
    }
}
