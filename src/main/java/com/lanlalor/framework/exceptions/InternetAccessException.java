package com.lanlalor.framework.exceptions;

import android.net.NetworkInfo;

/**
 * No connection was found before a request was sent. Carries the network state seen at that
 * moment.
 */
public class InternetAccessException extends Exception {

    private final NetworkInfo networkInfo;

    /**
     * networkInfo is stored as given, null included; message becomes the exception's text.
     */
    public InternetAccessException(NetworkInfo networkInfo, String message) {
        super(message);
        this.networkInfo = networkInfo;
    }
}
