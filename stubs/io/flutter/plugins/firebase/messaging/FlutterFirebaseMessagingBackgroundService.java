// Stand-in for the Firebase messaging Flutter plug-in's background service; not that plug-in.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;

/** Handles messages in the background. */
public final class FlutterFirebaseMessagingBackgroundService {
    public static Intent handled;

    private FlutterFirebaseMessagingBackgroundService() {
    }

    public static void handleIntent(Intent intent, CountDownLatch latch) {
        handled = intent;
        latch.countDown();
    }
}
