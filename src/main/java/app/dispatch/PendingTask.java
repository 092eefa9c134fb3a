/*
 * A one-method callback that the caller implements to supply the work.
 */
package app.dispatch;

/** Work the caller hands to task 0. */
public interface PendingTask {
    void runPending();
}
