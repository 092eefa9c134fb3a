/*
 * Immutable pair of a time in milliseconds and a period key; EventCollector builds it from
 * SystemClock.elapsedRealtime.
 */
package analytics;

import app.dispatch2.MediaPeriodKey;

/** When an event happened, and in which period (null for the current one). */
public final class EventStamp {
    public final long realtimeMs;
    public final MediaPeriodKey periodKey;

    public EventStamp(long realtimeMs, MediaPeriodKey periodKey) {
        this.realtimeMs = realtimeMs;
        this.periodKey = periodKey;
    }
}
