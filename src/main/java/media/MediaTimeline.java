/*
 * Maps period uids to window offsets, keeping insertion order so the periods stay in timeline
 * order.
 */
package media;

import java.util.LinkedHashMap;

/** The periods of a timeline, in order, each with its window offset in microseconds. */
public class MediaTimeline {
    public final LinkedHashMap<Object, Long> windowOffsets = new LinkedHashMap<>();

    public boolean isEmpty() {
        return windowOffsets.isEmpty();
    }

    public void fillPeriod(Object uid, PeriodInfo period) {
        // An unknown uid yields null from the map.
        period.windowOffsetUs = windowOffsets.get(uid);
    }
}
