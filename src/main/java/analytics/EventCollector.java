/*
 * Stamps events with SystemClock.elapsedRealtime and an optional period key. sendEvent records the
 * last stamp per flag and then dispatches to the listeners synchronously on the caller's thread.
 */
package analytics;

import android.os.SystemClock;

import java.util.HashMap;

import app.dispatch2.MediaPeriodKey;
import common.EventDispatcher;

/** Stamps player events and hands them to the listeners. */
public class EventCollector {
    public EventDispatcher listeners = new EventDispatcher();
    public PeriodQueue periodQueue = new PeriodQueue();
    /**
     * Keeps only the latest stamp for each flag; a repeated flag overwrites the earlier stamp.
     */
    public HashMap<Integer, EventStamp> stamps = new HashMap<>();

    /** The queue of media periods; the one being read is stamped on reading events. */
    public static final class PeriodQueue {
        public Object readingPeriod;
    }

    public EventStamp currentStamp() {
        return stampFor(null);
    }

    public EventStamp stampFor(MediaPeriodKey periodKey) {
        return new EventStamp(SystemClock.elapsedRealtime(), periodKey);
    }

    public void sendEvent(EventStamp stamp, int flag, Object event) {
        // Stored before dispatch, so a listener that reads stamps already sees this event's stamp.
        stamps.put(flag, stamp);
        listeners.dispatch(flag, event);
    }
}
