/*
 * Forwards track-change and network events to the platform PlaybackSession held in session. Both
 * helpers dereference session directly, so it must be set before any event arrives, or they throw
 * NullPointerException.
 */
package analytics;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackSession;
import android.media.metrics.TrackChangeEvent;

/** Reports playback events to the platform's media metrics session. */
public final class MetricsListener {
    public PlaybackSession session;

    public static void onTrackChange(MetricsListener listener, TrackChangeEvent event) {
        listener.session.reportTrackChangeEvent(event);
    }

    public static void onNetworkEvent(MetricsListener listener, NetworkEvent event) {
        listener.session.reportNetworkEvent(event);
    }
}
