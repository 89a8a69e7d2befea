package com.lanlalor.framework.exceptions;

/**
 * The server answered 501; the message is the body it sent.
 */
public class NotImplementedException extends Exception {

    /**
     * Checked; message holds whatever body the server sent.
     */
    public NotImplementedException(String message) {
        super(message);
    }
}
