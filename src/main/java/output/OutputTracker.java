/*
 * Holds elapsed output time and, through its listener, the owner to act on when that time is
 * reached.
 */
package output;

/** Tracks how long output has run, for its listener's owner. */
public final class OutputTracker {
    public long elapsedMs;
    public Listener listener;

    /** Hears of the tracker for its owner. */
    public static final class Listener {
        public Object owner;
    }
}
