package com.google.android.gms.c;

import android.support.annotation.NonNull;

final class e<TResult> extends a<TResult> {
    private boolean c;
    private Exception d_3;
    private final Object a = new Object();
    private final d<TResult> b = new d<>();

    // Fails if a result has already been set on this task.
    private void a() {
        com.google.android.gms.common.internal.d.a(!this.c, "Task is already complete");
    }

    public void a(@NonNull Exception exception) {
        com.google.android.gms.common.internal.d.a(exception, "Exception must not be null");
        synchronized (this.a) {
            // Check and set share one lock, so a second concurrent completion fails instead of
            // overwriting the stored exception.
            a();
            this.c = true;
            this.d_3 = exception;
        }
        // Runs after the lock is released, so this.b.a never executes while holding this.a.
        this.b.a(this);
    }
}
