/*
 * Immutable event value carrying a counter snapshot, its EventStamp and an integer id that names
 * it.
 */
package app.dispatch2;

import analytics.EventStamp;
import player.CounterSnapshot;

/** The event that carries a counter snapshot and its stamp to the listeners. */
public final class IndexedEventAction {
    public final EventStamp stamp;
    public final CounterSnapshot counters;
    public final int id;

    public IndexedEventAction(EventStamp stamp, CounterSnapshot counters, int id) {
        this.stamp = stamp;
        this.counters = counters;
        this.id = id;
    }
}
