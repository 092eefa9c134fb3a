/*
 * Joins a bandwidth listener to the network type tracker. The listener is held weakly, so
 * meterRef.get() returns null once the listener is collected.
 */
package common;

import java.lang.ref.WeakReference;

import bandwidth.BandwidthListener;
import mediautil.NetworkTypeTracker;

/** Links a bandwidth meter's listener, held weakly, to the tracker of the network type. */
public final class BandwidthMeterHolder {
    public WeakReference<BandwidthListener> meterRef;
    public NetworkTypeTracker networkTypeProvider;
}
