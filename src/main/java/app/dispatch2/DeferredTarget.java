/*
 * A one-method callback that accepts a QueuedEvent handed over for delivery.
 */
package app.dispatch2;

import events.QueuedEvent;

/** Receives a queued event that task 1 delivers. */
public interface DeferredTarget {
    void deliver(QueuedEvent event);
}
