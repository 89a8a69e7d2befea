package com.lanlalor.framework.exceptions;

/**
 * The server answered 422; the message is the body it sent.
 */
public class ValidationException extends Exception {

    /**
     * Checked; the message is the body the server sent.
     */
    public ValidationException(String message) {
        super(message);
    }
}
