/*
 * Holds the last network type and tells each listed bandwidth meter holder of a change by running
 * a kind-10 SwitchRunnable on it, in list order.
 */
package mediautil;

import java.util.ArrayList;

import app.dispatch.SwitchRunnable;
import common.BandwidthMeterHolder;

/** Keeps the current network type and tells the bandwidth meters when it changes. */
public final class NetworkTypeTracker {
    public int networkType;
    public final ArrayList<BandwidthMeterHolder> listeners = new ArrayList<>();

    public int getNetworkType() {
        return networkType;
    }

    public void updateType(int type) {
        // A repeated type returns early, so holders see only real changes; the starting value 0 is
        // never reported.
        if (type == networkType) {
            return;
        }
        // Stored before notifying, so the holders read the new type when they run.
        networkType = type;
        for (BandwidthMeterHolder holder : listeners) {
            new SwitchRunnable(holder, 10).run();
        }
    }
}
