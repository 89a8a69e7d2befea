/*
 * Connects a login screen to the Android account manager: on creation it picks up the
 * authenticator response from the launching intent, subclasses store a result bundle once login
 * succeeds, and finishing reports that bundle back, or a cancellation if none was set. The result
 * must be set before finish for success to be reported.
 */
package com.lanlalor.framework.activities;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.lanlalor.framework.callbacks.AuthenticationCallBack;

public abstract class LoginActivity<TUserEntity> extends BaseActivity implements AuthenticationCallBack<TUserEntity>{
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
    private Bundle                       mAccountResultBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAuthenticatorResponse();
    }

    @Override
    public void finish() {
        finishAuthenticatorResponse();
        super.finish();
    }

    @Override
    public void loadAuthenticatorResponse(){
        // Present only when the account manager launched this screen; onRequestContinued signals
        // that the request is still being handled.
        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public void finishAuthenticatorResponse(){
        // Sends exactly one reply and then clears the response, so a later call, such as from
        // finish after an explicit call, does nothing.
        if (mAccountAuthenticatorResponse != null) {
            if (mAccountResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mAccountResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }

            mAccountAuthenticatorResponse = null;
        }
    }

    @Override
    public final void setAccountAuthenticatorResult(Bundle mAccountResultBundle) {
        this.mAccountResultBundle = mAccountResultBundle;
    }

    @Override
    protected boolean ignoreAuth() {
        return true;
    }


    @Override
    protected boolean hasAccount() {
        return true;
    }
}
