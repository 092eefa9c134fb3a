/*
 * Counts ticks in a long, which the static tick method increments.
 */
package scheduling;

/** Counts ticks. */
public final class Ticker {
    public long ticks;

    public static void tick(Ticker ticker) {
        ticker.ticks++;
    }
}
