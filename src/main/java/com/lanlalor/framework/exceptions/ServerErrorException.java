package com.lanlalor.framework.exceptions;

/**
 * The server answered 500; the message is the body it sent.
 */
public class ServerErrorException extends Exception {

    /**
     * Checked; the body becomes the message, null included.
     */
    public ServerErrorException(String message) {
        super(message);
    }
}
