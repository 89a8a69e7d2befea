// Stand-in for the Facebook SDK FacebookException: a failed login or "me" request.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
