// Stand-in for Google Play services Task: an already finished task holding its result or its failure.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        // Other failure types throw ClassCastException, unlike Play services.
        if (exception != null) throw exceptionType.cast(exception);
        return result;
    }
}
