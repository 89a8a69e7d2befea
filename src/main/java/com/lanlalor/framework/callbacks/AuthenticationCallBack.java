package com.lanlalor.framework.callbacks;

import android.os.Bundle;

/**
 * The steps of a login screen opened through AccountManager: it picks up the authenticator
 * response, keeps the result to report, registers the user and reports when it finishes.
 */
public interface AuthenticationCallBack<TUserEntity> {

    void loadAuthenticatorResponse();

    /**
     * Reports the result kept by setAccountAuthenticatorResult to the response picked up by
     * loadAuthenticatorResponse.
     */
    void finishAuthenticatorResponse();

    void setAccountAuthenticatorResult(Bundle result);

    void finishAuthentication(TUserEntity user, String password);
}
