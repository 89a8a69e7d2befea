// Stand-in for Google Play services GoogleSignInClient: its sign-in Intent (action GoogleSignIn.ACTION_SIGN_IN)
// is answered by the person signing in; see GoogleSignIn for the result's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
