package com.lanlalor.framework.exceptions;

/**
 * The server answered 400; the message is the body it sent.
 */
public class BadRequestException extends Exception {

    /**
     * This is checked, so a caller must catch or declare it.
     */
    public BadRequestException(String message) {
        super(message);
    }
}
