/*
 * Counts the remaining work under a lock; reaching zero completes it, and an error or a release is
 * recorded in its own field.
 */
package sync;

/** Counts down pending work; exactly zero completes it. */
public final class PendingCounter {
    public final Object lock = new Object();
    public boolean released;
    public long remaining;
    public Exception error;
    public boolean completed;

    public void complete() {
        completed = true;
    }
}
