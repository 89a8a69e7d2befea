// Stand-in for Google Play services ApiException: a sign-in result without an account.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
