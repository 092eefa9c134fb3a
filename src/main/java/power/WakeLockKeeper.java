/*
 * Keeps held objects in one field; dispatch passes a media source event straight to a Flutter
 * event sink as a success.
 */
package power;

import io.flutter.plugin.common.EventChannel;
import player.MediaSourceEvent;

/** Keeps what the player holds on to, a wake lock among them. */
public final class WakeLockKeeper {
    public Object held;

    public static void dispatch(EventChannel.EventSink sink, MediaSourceEvent event) {
        sink.success(event);
    }
}
