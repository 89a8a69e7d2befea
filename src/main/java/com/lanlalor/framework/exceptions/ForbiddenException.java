package com.lanlalor.framework.exceptions;

/**
 * The server answered 403; the message is the body it sent.
 */
public class ForbiddenException extends Exception {

    /**
     * Checked like the other status exceptions; message may be null.
     */
    public ForbiddenException(String message) {
        super(message);
    }
}
