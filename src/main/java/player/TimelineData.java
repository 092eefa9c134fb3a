/*
 * Joins its sources' timelines by copying each one's window-offset map into its own, in argument
 * order.
 */
package player;

import media.MediaTimeline;

/** A timeline made of its sources' timelines, in order. */
public final class TimelineData extends MediaTimeline {
    public final MediaTimeline[] timelines;

    public TimelineData(MediaTimeline... timelines) {
        this.timelines = timelines;
        for (MediaTimeline timeline : timelines) {
            // A later timeline that has the same key overwrites the earlier entry.
            windowOffsets.putAll(timeline.windowOffsets);
        }
    }
}
