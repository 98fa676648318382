/*
 * Stand-in for Google Play services' Task (sign-in service, not rebuilt here): a finished task
 * holding either its result or the exception it failed with.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (failure == null) {
            return result;
        }
        if (exceptionType.isInstance(failure)) {
            throw exceptionType.cast(failure);
        }
        throw new IllegalStateException(failure);
    }
}
