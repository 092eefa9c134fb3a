/*
 * Holds the Flutter EventSink that connectivity updates go to, and the Source whose
 * ConnectivityManager supplies them.
 */
package connectivity;

import android.net.ConnectivityManager;

import io.flutter.plugin.common.EventChannel;

/** Sends connectivity from its source to a Flutter event sink. */
public final class ChannelSink {
    public EventChannel.EventSink eventSink;
    public Source source;

    /** Where connectivity is read. */
    public static final class Source {
        public ConnectivityManager manager;
    }
}
