// Stand-in for the Flutter engine's EventChannel; not that engine.
package io.flutter.plugin.common;

/** A channel of events to Dart. */
public final class EventChannel {
    /** Takes events for Dart. */
    public interface EventSink {
        void success(Object event);
    }
}
