/*
 * Reports a 10 or a 5 to a network type tracker, based on the telephony display info. It registers
 * a callback on the main executor and hands it the manager and the tracker. The callback reads the
 * first display info it gets, reports 10 or 5, and then unregisters itself. If registering throws
 * a runtime exception, 5 goes to the tracker at once and no callback is left behind.
 */
package mediautil;

import android.content.Context;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

/** Tells 5G NSA from LTE through the telephony display info, API 31 and later. */
public final class Api31NetworkHelper {
    private Api31NetworkHelper() {
    }

    /** The first display info gives 10 for NR NSA or NR advanced, else 5; 5 at once when listening fails. */
    public static void resolveNetworkType(Context context, NetworkTypeTracker tracker) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The callback keeps the manager so that it can unregister itself after its first
            // report, and it runs on the context's main thread.
            telephonyManager.registerTelephonyCallback(context.getMainExecutor(), new DisplayInfoCallback(telephonyManager, tracker));
        } catch (RuntimeException e) {
            // Any runtime failure while registering falls back to 5, a null manager among them, so
            // the tracker is never left waiting for a callback that was not registered.
            tracker.updateType(5);
        }
    }

    private static final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
        private final TelephonyManager telephonyManager;
        private final NetworkTypeTracker tracker;

        DisplayInfoCallback(TelephonyManager telephonyManager, NetworkTypeTracker tracker) {
            this.telephonyManager = telephonyManager;
            this.tracker = tracker;
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
            int override = displayInfo.getOverrideNetworkType();
            // Only the NR NSA and NR advanced overrides count; every other override, including
            // none, is reported as 5.
            boolean nr = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                    || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
            tracker.updateType(nr ? 10 : 5);
            // Unregistering right after the first report makes this a one-shot read, so later
            // display changes do not reach the tracker.
            telephonyManager.unregisterTelephonyCallback(this);
        }
    }
}
