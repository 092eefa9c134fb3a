/*
 * A mutable record of the timeline, the current period's key, and the playback and requested
 * positions at one moment.
 */
package player;

import app.dispatch2.MediaPeriodKey;
import media.MediaTimeline;

/** The playback state at one moment: timeline, period and positions. */
public final class PlaybackSnapshot {
    public MediaTimeline timeline;
    public MediaPeriodKey periodKey;
    public long positionUs;
    public long requestedPositionUs;
}
