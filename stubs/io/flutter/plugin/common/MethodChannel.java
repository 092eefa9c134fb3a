// Stand-in for the Flutter engine's MethodChannel; not that engine.
package io.flutter.plugin.common;

/** A channel of method calls from Dart. */
public final class MethodChannel {
    /** Answers one call. */
    public interface Result {
        void success(Object result);
    }
}
