package com.lanlalor.framework.exceptions;

/**
 * The server answered 401; the message is the body it sent.
 */
public class UnAuthorizeException extends Exception {

    /**
     * Checked, so the caller must handle the 401 on every call that can throw it.
     */
    public UnAuthorizeException(String message) {
        super(message);
    }
}
