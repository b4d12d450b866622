package com.google.android.gms.c;

import android.support.annotation.NonNull;

final class e<TResult> extends a<TResult> {
    private boolean complete;
    private Exception exception;
    private final Object lock = new Object();
    private final d<TResult> listenerQueue = new d<>();

    // Fails if a result has already been set on this task.
    private void checkNotComplete() {
        com.google.android.gms.common.internal.d.a(!this.complete, "Task is already complete");
    }

    public void a(@NonNull Exception exception) {
        com.google.android.gms.common.internal.d.a(exception, "Exception must not be null");
        synchronized (this.lock) {
            // Check and set share one lock, so a second concurrent completion fails instead of
            // overwriting the stored exception.
            checkNotComplete();
            this.complete = true;
            this.exception = exception;
        }
        // Runs after the lock is released, so the listener queue never runs under the lock.
        this.listenerQueue.a(this);
    }
}
