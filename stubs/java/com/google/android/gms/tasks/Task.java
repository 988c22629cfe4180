// Stand-in for play-services-tasks Task (com.google.android.gms:play-services-tasks), not served here.
// A task is complete when made; a listener is called at once.
package com.google.android.gms.tasks;

public class Task<T> {
    private final Exception exception;

    private Task(Exception exception) {
        this.exception = exception;
    }

    /** A task that completed successfully. */
    public static <T> Task<T> forSuccess() {
        return new Task<>(null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(e);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Runs on the calling thread before returning; Play services tasks deliver to the main thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
