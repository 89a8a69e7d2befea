package com.lanlalor.framework.common;

import android.util.Log;

import com.lanlalor.framework.enums.LogType;

/**
 * Writes to android.util.Log at the level given by LogType.
 */
public final class CommonLogger {

    /**
     * This class is never instantiated; only its static methods are used.
     */
    private CommonLogger() {
    }

    public static void log(String tag, String message, LogType type) {
        // Log refuses a null message, so a missing one is written as "null".
        String text = String.valueOf(message);
        // A null type makes this switch throw a NullPointerException.
        switch (type) {
            case ERROR:
                Log.e(tag, text);
                break;
            case WARNING:
                Log.w(tag, text);
                break;
            // INFO, and any level added later without its own case, is written with Log.i.
            default:
                Log.i(tag, text);
                break;
        }
    }

    public static void log(String tag, Exception exception, LogType type) {
        // The stack trace is the message; a null exception gives an empty one.
        log(tag, Log.getStackTraceString(exception), type);
    }
}
