// Stand-in for the Firebase Crashlytics Flutter plug-in; not that plug-in.
package io.flutter.plugins.firebase.crashlytics;

import io.flutter.plugin.common.EventChannel;

/** The Crashlytics plug-in. */
public final class FlutterFirebaseCrashlyticsPlugin {
    private FlutterFirebaseCrashlyticsPlugin() {
    }

    public static void sendEvent(EventChannel.EventSink sink, String event) {
        sink.success(event);
    }
}
