/*
 * A broadcast receiver whose id picks what a broadcast does. For id 0 it builds a TaskRunnable of
 * kind 13 from itself and the context, and runs it right away; any other id ignores the broadcast.
 */
package mediautil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dispatch2.TaskRunnable;

/** Hears connectivity broadcasts for a network type tracker, the action chosen by id. */
public final class ConnectivityListener extends BroadcastReceiver {
    public final NetworkTypeTracker tracker;
    public final int id;

    public ConnectivityListener(NetworkTypeTracker tracker, int id) {
        this.tracker = tracker;
        this.id = id;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (id) {
            case 0:
                // The task runs synchronously inside onReceive rather than being posted, so it
                // must finish quickly.
                new TaskRunnable(13, this, context).run();
                break;
        }
    }
}
