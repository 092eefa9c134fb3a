/*
 * Exposes the current stamp: the elapsed realtime paired with a null period.
 */
package analytics;

/** The player's event collector. */
public class AnalyticsCollector extends EventCollector {
    public EventStamp currentEventTime() {
        return currentStamp();
    }
}
