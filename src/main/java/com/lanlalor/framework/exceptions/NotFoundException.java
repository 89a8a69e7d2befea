package com.lanlalor.framework.exceptions;

/**
 * The server answered 404; the message is the body it sent.
 */
public class NotFoundException extends Exception {

    /**
     * Checked, so the caller decides how a missing resource is shown.
     */
    public NotFoundException(String message) {
        super(message);
    }
}
