/*
 * Holds runnables in a deque and drains it in first-in, first-out order.
 */
package work;

import java.util.ArrayDeque;

/** Work waiting to be processed. */
public final class QueuedWork {
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    /** Runs queued work until none is left. */
    public void process() {
        Runnable work;
        // Polls until the deque is empty, so work queued by running work also runs in this same
        // call.
        while ((work = pending.poll()) != null) {
            work.run();
        }
    }
}
