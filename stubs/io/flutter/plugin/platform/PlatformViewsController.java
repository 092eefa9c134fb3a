// Plain stand-in for the Flutter engine's PlatformViewsController; not that engine.
package io.flutter.plugin.platform;

/** Controls platform views; its step only counts itself. */
public final class PlatformViewsController {
    public int steps;

    public static void step(PlatformViewsController controller) {
        controller.steps++;
    }
}
