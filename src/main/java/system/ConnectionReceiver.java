/*
 * A broadcast receiver that answers each broadcast by running a kind-7 SwitchRunnable on itself;
 * the tests show its controller gets an update only while the registration is active.
 */
package system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dispatch.SwitchRunnable;
import control.Controller;

/** Reports connectivity broadcasts to its controller while its registration is active. */
public final class ConnectionReceiver extends BroadcastReceiver {
    public ReceiverRegistration state;
    public Controller controller;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs synchronously inside onReceive, on the thread that delivers the broadcast.
        new SwitchRunnable(this, 7).run();
    }
}
