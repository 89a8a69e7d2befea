// Stand-in for the Facebook SDK LoginManager. logIn starts an Intent with action ACTION_LOGIN for
// result REQUEST_CODE; the person signing in answers it. The result, through CallbackManager, reaches
// the callback last registered: RESULT_OK with the extra EXTRA_PROFILE (a String holding the profile
// JSON, e.g. {"id":"7","first_name":"Ana","last_name":"Ruiz","email":"ana@example.com",
// "picture":{"data":{"url":"http://127.0.0.1/a.png"}}}) -> onSuccess, whose token the "me" request
// answers with that JSON; any other result -> onCancel. With no activity to answer, onError.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String EXTRA_PROFILE = "com.facebook.stub.PROFILE";

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The CallbackManager is ignored, and each registration replaces the last one, while the real
     * SDK keeps callbacks in the given manager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    // No session is kept here, so there is nothing to forget.
    public void logOut() {
    }

    public void logIn(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            callback.onError(new FacebookException(e.getMessage()));
        }
    }

    public void onActivityResult(int resultCode, Intent data) {
        String profile = data == null ? null : data.getStringExtra(EXTRA_PROFILE);
        if (resultCode == Activity.RESULT_OK && profile != null) {
            callback.onSuccess(new LoginResult(new AccessToken(profile)));
        } else {
            callback.onCancel();
        }
    }
}
