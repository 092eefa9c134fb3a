/*
 * A message for its target, plus flags that say whether it has been handled and whether the target
 * took it.
 */
package player;

/** A message for a target, with its processed and delivered state. */
public final class PendingMessage {
    public Target target;
    public int type;
    public Object payload;
    public boolean processed;
    public boolean delivered;

    /** Takes delivered messages. */
    public interface Target {
        void deliver(int type, Object payload) throws PlayerException;
    }

    /**
     * Synchronized and followed by notifyAll, so a thread waiting on this message wakes once
     * processed is true.
     */
    public synchronized void markProcessed(boolean delivered) {
        this.delivered = delivered;
        this.processed = true;
        notifyAll();
    }
}
