/*
 * One lease entry, wrapping the action that runs when the lease is drained.
 */
package queue;

/** A task waiting in a lease. */
public final class QueuedTask {
    public Runnable action;
}
