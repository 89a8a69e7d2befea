package com.lanlalor.framework.callbacks;

/**
 * Receives the outcome of a BackgroundTask on the UI thread: its result, or the exception it
 * failed with.
 */
public interface BackgroundTaskCallBack<T> {

    void runOnUIThread(T result);

    /**
     * Called instead of the result overload when the task threw.
     */
    void runOnUIThread(Exception exception);
}
