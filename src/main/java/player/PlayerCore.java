/*
 * Holds the player's shared state: the current snapshot, the masking values used while there is no
 * timeline, pending acknowledgements and discontinuities, and the analytics and listener
 * dispatchers. currentWindowIndex derives the window from the snapshot. applySnapshot replaces the
 * snapshot and, on a discontinuity, records the position and sends the new snapshot to the
 * listeners.
 */
package player;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsCollector;
import common.EventDispatcher;
import io.flutter.plugin.common.EventChannel;
import media.FrameSize;
import media.MediaItemInfo;
import media.PeriodInfo;

/** The player's state, its listeners and its analytics. */
public final class PlayerCore {
    public AnalyticsCollector analytics = new AnalyticsCollector();
    public EventDispatcher listeners = new EventDispatcher();
    public EventChannel.EventSink eventSink;
    public FrameSize frameSize;
    public MediaItemInfo mediaItemInfo;
    public int pendingAcks;
    public int pendingDiscontinuityReason;
    public boolean hasPendingDiscontinuity;
    public PlaybackSnapshot snapshot;
    /**
     * Starts at -1 and is returned as it stands whenever the timeline is empty.
     */
    public int maskingWindowIndex = -1;
    public long maskingPositionMs;
    public List sourceEntries = new ArrayList();
    public final PeriodInfo period = new PeriodInfo();
    public long discontinuityPositionUs;

    /** The masked window while the timeline is empty, else the window of the current period. */
    public int currentWindowIndex() {
        if (snapshot.timeline.isEmpty()) {
            return maskingWindowIndex;
        }
        // The index is the place of the period's uid among the timeline's offset keys, in the key
        // set's iteration order; a uid that is missing gives -1.
        return new ArrayList<>(snapshot.timeline.windowOffsets.keySet()).indexOf(snapshot.periodKey.periodUid);
    }

    /** Stores the snapshot; a discontinuity keeps its position and sends the snapshot under its reason. */
    public void applySnapshot(PlaybackSnapshot newSnapshot, int timelineChangeReason, boolean discontinuity,
            int reason, long positionUs, int oldWindowIndex) {
        // The snapshot is replaced on every call, whether or not there is a discontinuity.
        snapshot = newSnapshot;
        if (discontinuity) {
            discontinuityPositionUs = positionUs;
            // Listeners receive the new snapshot with the discontinuity reason as its flag.
            listeners.send(reason, newSnapshot);
        }
    }
}
