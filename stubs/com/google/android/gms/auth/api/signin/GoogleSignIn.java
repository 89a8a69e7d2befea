// Stand-in for Google Play services GoogleSignIn. The client's sign-in Intent has action ACTION_SIGN_IN;
// the person signing in answers it, and getSignedInAccountFromIntent hands back the account the result's
// Intent carries in these String extras: EXTRA_ID (required: without it, or with no Intent, the task
// fails with ApiException), EXTRA_EMAIL, EXTRA_GIVEN_NAME, EXTRA_FAMILY_NAME, EXTRA_PHOTO_URL.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    public static final String EXTRA_ID = "com.google.android.gms.stub.ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.stub.EMAIL";
    public static final String EXTRA_GIVEN_NAME = "com.google.android.gms.stub.GIVEN_NAME";
    public static final String EXTRA_FAMILY_NAME = "com.google.android.gms.stub.FAMILY_NAME";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.stub.PHOTO_URL";

    /**
     * The options are ignored here, while the real client signs in with what they request, such as
     * the email.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new Task<>(null, new ApiException("The sign-in result carries no account"));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_GIVEN_NAME), data.getStringExtra(EXTRA_FAMILY_NAME),
                photoUrl == null ? null : Uri.parse(photoUrl)), null);
    }
}
