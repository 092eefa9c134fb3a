// Stand-in for the Firebase core Flutter plug-in; not that plug-in.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

/** The Firebase core plug-in. */
public final class FlutterFirebaseCorePlugin {
    private FlutterFirebaseCorePlugin() {
    }

    public static void completeTask(TaskCompletionSource task, String channelName) {
        task.setResult(null);
    }
}
