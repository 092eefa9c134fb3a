package player;

/** The player's decoder counters at one moment. */
public final class CounterSnapshot {
}
