// Stand-in for Google Play services' TaskCompletionSource; not that library.
package com.google.android.gms.tasks;

/** A task that completes with a result. */
public final class TaskCompletionSource {
    public Object result;
    public boolean complete;

    /**
     * A second call simply overwrites the result here; Play services throws instead.
     */
    public void setResult(Object result) {
        this.result = result;
        this.complete = true;
    }
}
