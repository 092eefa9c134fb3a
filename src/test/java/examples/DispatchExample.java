/*
 * Runs three dispatch task ids under Robolectric on hand-built objects and prints the fields each
 * run leaves behind; nothing is asserted, so the output is read by eye. The first block puts a
 * BandwidthMeterImpl behind a weakly referenced BandwidthListener in a BandwidthMeterHolder, adds
 * the holder to its own NetworkTypeTracker's listeners, fakes an active Wi-Fi network and runs
 * task 13 with a ConnectivityListener on that tracker. The second runs SwitchRunnable 23 twice on
 * one PendingCounter that starts with one remaining, so the second run meets whatever state the
 * first left. The third passes task 27 a PlayerCore and an UpdateInfo that carries a discontinuity
 * and a new snapshot.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.dispatch.SwitchRunnable;
import app.dispatch2.MediaPeriodKey;
import app.dispatch2.TaskRunnable;
import bandwidth.BandwidthListener;
import bandwidth.BandwidthMeterImpl;
import common.BandwidthMeterHolder;
import java.lang.ref.WeakReference;
import media.MediaTimeline;
import mediautil.ConnectivityListener;
import mediautil.NetworkTypeTracker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import player.PlaybackSnapshot;
import player.PlayerCore;
import player.SourceEntry;
import player.TimelineData;
import player.UpdateInfo;
import sync.PendingCounter;

/** A few task ids run on real objects, printing what each did; the README says how to start it. */
@RunWith(RobolectricTestRunner.class)
public class DispatchExample {
    @Test
    public void main() {
        Application app = RuntimeEnvironment.getApplication();
        BandwidthMeterImpl meter = new BandwidthMeterImpl();
        meter.context = app;
        // Seeds 6,000,000 under key 2, a figure to compare with the estimate printed after task
        // 13.
        meter.initialEstimates.put(2, 6_000_000L);
        BandwidthListener listener = new BandwidthListener();
        listener.meter = meter;
        BandwidthMeterHolder holder = new BandwidthMeterHolder();
        holder.meterRef = new WeakReference<>(listener);
        holder.networkTypeProvider = new NetworkTypeTracker();
        holder.networkTypeProvider.listeners.add(holder);
        // Robolectric's ConnectivityManager shadow now reports connected Wi-Fi as the active
        // network to any code that asks during the runs below.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new TaskRunnable(13, new ConnectivityListener(holder.networkTypeProvider, 0), app).run();
        System.out.println("TaskRunnable 13: the tracker's network type is " + holder.networkTypeProvider.networkType);
        System.out.println("SwitchRunnable 10 (run by the tracker): meter type " + meter.networkType + ", country "
                + meter.countryCode + ", estimate " + meter.bitrateEstimate + " bit/s");

        PendingCounter counter = new PendingCounter();
        counter.remaining = 1;
        new SwitchRunnable(counter, 23).run();
        System.out.println("SwitchRunnable 23: remaining " + counter.remaining + ", completed " + counter.completed);
        new SwitchRunnable(counter, 23).run();
        System.out.println("SwitchRunnable 23 again: remaining " + counter.remaining + ", error " + counter.error);

        PlayerCore player = new PlayerCore();
        player.snapshot = new PlaybackSnapshot();
        player.snapshot.timeline = new MediaTimeline();
        player.sourceEntries.add(new SourceEntry());
        player.pendingAcks = 1;
        // Prints any discontinuity the player reports through this list, so a line with reason 1
        // matches the update's discontinuityReason.
        player.listeners.listeners.add((reason, event) -> System.out.println("  listeners: discontinuity, reason " + reason));
        MediaTimeline part = new MediaTimeline();
        part.windowOffsets.put("song", 2_000_000L);
        UpdateInfo update = new UpdateInfo();
        update.ackCount = 1;
        update.hasDiscontinuity = true;
        update.discontinuityReason = 1;
        update.snapshot = new PlaybackSnapshot();
        update.snapshot.timeline = new TimelineData(part);
        update.snapshot.periodKey = new MediaPeriodKey("song", -1);
        update.snapshot.positionUs = 500_000L;
        new TaskRunnable(27, player, update).run();
        // The == compares identity, so true means the update's own snapshot object was installed,
        // not a copy of it.
        System.out.println("TaskRunnable 27: snapshot applied " + (player.snapshot == update.snapshot)
                + ", window position " + player.discontinuityPositionUs + " us");
    }
}
