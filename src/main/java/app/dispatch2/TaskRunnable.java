/*
 * Runs one of many small deferred actions, chosen by an integer task id, against a target object
 * and an argument that each case casts to the types it expects. Instances carry only their three
 * final fields and are handed to anything that runs a Runnable. Some cases chain together: case 12
 * registers the listener that case 13 takes as its target, and case 14 starts a thread that runs
 * case 15 with the same flag. The player cases write shared core state first and then notify
 * listeners or analytics. Case 27 applies a playback snapshot only once every pending
 * acknowledgement has been counted off.
 */
package app.dispatch2;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentScreen;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.OutcomeFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.localauth.AuthenticationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import activity.BackDispatcher;
import activity.ComponentScreen;
import activity.LifecycleHook;
import analytics.EventCollector;
import analytics.EventRunnable;
import analytics.EventStamp;
import analytics.MetricsListener;
import audio.AudioHolder;
import binding.Binding;
import channels.ResultHolder;
import checks.Checks;
import events.QueuedEvent;
import futures.FutureOutcome;
import handlers.ApiHandler;
import media.FrameSize;
import media.MediaItemInfo;
import media.MediaTimeline;
import media.PeriodInfo;
import mediautil.Api31NetworkHelper;
import mediautil.BecomingNoisyReceiver;
import mediautil.ConnectivityListener;
import mediautil.HandlerWrapper;
import mediautil.NetworkTypeTracker;
import mediautil.ValueConsumer;
import mediautil.ValueRelay;
import mediautil.WakeLockHolder;
import player.CounterSnapshot;
import player.FormatEvaluation;
import player.FrameSizeEvent;
import player.MediaSourceEvent;
import player.PlayerCore;
import player.PlayerState;
import player.SourceEntry;
import player.TimelineData;
import player.UpdateInfo;
import player.ValueMapper;
import power.WakeLockKeeper;
import render.PlayerHolder;
import render.VideoListenerHolder;
import reporting.ErrorReporter;
import reports.ErrorReport;
import subscriptions.BindingState;
import subscriptions.Dispatcher;
import subscriptions.Holder;
import subscriptions.Subscriber;
import transforms.Transform;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Any value outside 0 to 28, negatives included, falls through to
     * the network-event branch at the end.
     */
    public final int taskId;
    /**
     * Cast to a different type in each branch, so a target that does not match its task id throws
     * ClassCastException when the task runs, not when it is built.
     */
    public final Object target;
    /**
     * Passed to or applied on the target. Its expected type depends on taskId, just as the
     * target's does.
     */
    public final Object argument;

    /**
     * General constructor. The caller must pair the id with a target and an argument of the types
     * that branch casts to.
     */
    public TaskRunnable(int taskId, Object target, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes the id to 19, the branch that stores the media item info on the player core and sends
     * analytics event 1017.
     */
    public TaskRunnable(PlayerHolder target, MediaItemInfo argument, FormatEvaluation evaluation) {
        this.taskId = 19;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes the id to 2, the branch that calls setFrom on the future with the given
     * ListenableFuture.
     */
    public TaskRunnable(OutcomeFuture target, int slot, ListenableFuture argument) {
        this.taskId = 2;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case reads its own fields from target and argument. No state is carried between
        // runs, so the same instance can be run again with the same effect on its inputs.
        switch (taskId) {
            case 0:
                ((ValueConsumer) target).accept(argument);
                break;

            case 1:
                ((DeferredTarget) target).deliver((QueuedEvent) argument);
                break;

            case 2:
                ((OutcomeFuture) target).setFrom((ListenableFuture) argument);
                break;

            case 3:
                ((OutcomeFuture) target).complete((FutureOutcome) argument);
                break;

            case 4:
                UserMetadata.replaceRollouts((UserMetadata) target, (List) argument);
                break;

            case 5:
                // The observer receives both the back dispatcher and the screen, so it is tied to
                // this screen's lifecycle.
                ComponentScreen screen = (FragmentScreen) target;
                BackDispatcher backDispatcher = (BackDispatcher) argument;
                screen.getLifecycle().addObserver(new LifecycleHook(0, backDispatcher, screen));
                break;

            case 6:
                Subscriber subscriber = (Subscriber) target;
                Holder holder = (Holder) argument;
                // The order matters: beforeAttach runs while the subscriber has no new holder yet,
                // and afterAttach runs only once the holder field is set.
                holder.beforeAttach.run();
                subscriber.holder = holder;
                subscriber.afterAttach.run();
                break;

            case 7:
                Dispatcher dispatcher = (Dispatcher) target;
                Subscriber activated = (Subscriber) argument;
                synchronized (dispatcher) {
                    // The active set is copied before the new subscriber is added. The loop below
                    // therefore revisits only the subscribers that were already active, after the
                    // new one has been processed first. If the subscriber was already active, it
                    // is processed twice.
                    Set<Subscriber> set = new HashSet<>(dispatcher.active);
                    // The subscriber moves from waiting to active inside the dispatcher's lock, so
                    // other code that locks the dispatcher never sees it in both sets or in
                    // neither.
                    dispatcher.waiting.remove(activated);
                    dispatcher.active.add(activated);
                    Holder activatedHolder = activated.holder;
                    Binding binding;
                    // drop the keyed entry unless the subscriber's binding is still active
                    if (activatedHolder == null || (binding = activatedHolder.owner) == null || !((BindingState) binding.state).isActive()) {
                        Holder currentHolder = activated.holder;
                        // The key is read again through the holder each time and is removed only
                        // when it is non-null. A subscriber with no holder, or a null key, leaves
                        // the keyed map unchanged.
                        if ((currentHolder != null ? currentHolder.key() : null) != null) {
                            HashMap keyed = dispatcher.byKey;
                            Holder removalHolder = activated.holder;
                            keyed.remove(removalHolder != null ? removalHolder.key() : null);
                        }
                    }
                    dispatcher.process(activated);
                    for (Iterator<Subscriber> it = set.iterator(); it.hasNext(); ) {
                        Subscriber next = it.next();
                        dispatcher.process(next);
                    }
                }
                break;

            case 8:
                Context context = (Context) target;
                BecomingNoisyReceiver becomingNoisyReceiver = (BecomingNoisyReceiver) argument;
                // The audio manager is stored in a shared static field before the receiver is
                // notified. Code that reads that field from the callback finds it already set.
                AudioHolder.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                becomingNoisyReceiver.onAudioManagerReady();
                break;

            case 9:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                // Passing false tells the job scheduler that the job need not be rescheduled.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                break;

            case 10:
                ResultHolder resultHolder = (ResultHolder) target;
                ArrayList results = (ArrayList) argument;
                // The whole list is delivered in one success call. An empty list is still
                // delivered as a success.
                resultHolder.result.success(results);
                break;

            case 11:
                final Transform transform = (Transform) target;
                // The mapped value replaces the transform's stored value before the relay is
                // built, so the relay carries the new value and not the old one.
                transform.value = ((ValueMapper) argument).apply(transform.value);
                final Object value = transform.value;
                ValueRelay valueRelay = new ValueRelay(transform, value, 1);
                HandlerWrapper handlerWrapper = (HandlerWrapper) transform.handler;
                // only post while the handler's thread is still running
                if (handlerWrapper.handler.getLooper().getThread().isAlive()) {
                    handlerWrapper.post(valueRelay);
                }
                break;

            case 12:
                NetworkTypeTracker networkTypeTracker = (NetworkTypeTracker) target;
                Context receiverContext = (Context) argument;
                // Listens only for the connectivity-change broadcast. Each broadcast reaches a
                // listener bound to this tracker, which is what case 13 later reads.
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                receiverContext.registerReceiver(new ConnectivityListener(networkTypeTracker, 0), filter);
                break;

            case 13:
                ConnectivityListener connectivityListener = (ConnectivityListener) target;
                Context listenerContext = (Context) argument;
                NetworkTypeTracker tracker = connectivityListener.tracker;
                NetworkInfo networkInfo = null;
                ConnectivityManager connectivityManager = (ConnectivityManager) listenerContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // a missing service or a denied lookup reports type 0
                boolean lookupFailed = connectivityManager == null;
                if (connectivityManager != null) {
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        lookupFailed = true;
                    }
                }
                // A type of 1 is kept when the lookup succeeded but there is no active network or
                // it is not connected.
                int type = 1;
                if (lookupFailed) {
                    type = 0;
                } else if (networkInfo != null && networkInfo.isConnected()) {
                    // For the mobile connection types the subtype decides the result. Other types
                    // map directly.
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                            switch (networkInfo.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    type = 3;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                    type = 4;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    type = 5;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_IWLAN:
                                    type = 2;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_NR:
                                    // NR maps to 9 only from Android Q onward. On earlier versions
                                    // it maps to 0, the same value as a failed lookup.
                                    type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 9 : 0;
                                    break;
                                // Any mobile subtype not listed above, including one the platform
                                // reports as unknown, maps to 6.
                                default:
                                    type = 6;
                                    break;
                            }
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            type = 2;
                            break;
                        case ConnectivityManager.TYPE_WIMAX:
                            type = 5;
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            type = 7;
                            break;
                        // Any connected network type not listed, such as Bluetooth or VPN, maps to
                        // 8.
                        default:
                            type = 8;
                            break;
                    }
                }
                // On Android S and later, a result of 5 is not applied directly but handed to the
                // API 31 helper, which then updates the tracker itself. This covers both LTE and
                // WiMAX, since both map to 5. For example, LTE on API 30 updates with 5 at once,
                // while LTE on API 31 goes through the helper.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || type != 5) {
                    tracker.updateType(type);
                } else {
                    Api31NetworkHelper.resolveNetworkType(listenerContext, tracker);
                }
                break;

            case 14:
                WakeLockHolder wakeLockHolder = (WakeLockHolder) target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) argument;
                WakeLockKeeper keeper = (WakeLockKeeper) wakeLockHolder.keeper;
                // A release thread is started only while the flag is set. The flag is checked
                // again inside case 15, because it may be cleared between the two checks.
                if (atomicBoolean.get()) {
                    // The new thread runs case 15 with the same keeper and flag, so the release
                    // happens off the calling thread.
                    new Thread(new TaskRunnable(15, keeper, atomicBoolean), "ExoPlayer:WakeLockManager").start();
                }
                break;

            case 15:
                WakeLockKeeper wakeLockKeeper = (WakeLockKeeper) target;
                AtomicBoolean atomicBoolean2 = (AtomicBoolean) argument;
                // Locking the keeper keeps the check on the held lock and its release together, so
                // a concurrent change to the held field under the same lock cannot slip between
                // them.
                synchronized (wakeLockKeeper) {
                    if (atomicBoolean2.get() && wakeLockKeeper.held != null) {
                        ((PowerManager.WakeLock) wakeLockKeeper.held).release();
                    }
                }
                break;

            case 16:
                ((VideoListenerHolder) ((WakeLockKeeper) target).held).listener.onVideoSizeChanged((FrameSize) argument);
                break;

            case 17:
                PlayerHolder playerHolder = (PlayerHolder) target;
                MediaSourceEvent mediaSourceEvent = (MediaSourceEvent) argument;
                PlayerState sourceState = playerHolder.state;
                // Forwards the event to the core's event sink through the static dispatch helper,
                // without changing any player state.
                WakeLockKeeper.dispatch(sourceState.core.eventSink, mediaSourceEvent);
                break;

            case 18:
                PlayerHolder playerHolder2 = (PlayerHolder) target;
                FrameSize videoSize = (FrameSize) argument;
                PlayerState playerState = playerHolder2.state;
                PlayerCore playerCore = playerState.core;
                // The new size is stored before listeners are told, so a listener that reads the
                // core's frame size during event 25 sees the new value.
                playerCore.frameSize = videoSize;
                playerCore.listeners.send(25, new FrameSizeEvent(videoSize));
                break;

            case 19:
                PlayerHolder playerHolder3 = (PlayerHolder) target;
                MediaItemInfo mediaItemInfo = (MediaItemInfo) argument;
                PlayerState playerState3 = playerHolder3.state;
                PlayerCore playerCore3 = playerState3.core;
                playerCore3.mediaItemInfo = mediaItemInfo;
                EventCollector analyticsCollector = playerCore3.analytics;
                // The stamp is taken after the media info is stored, so event 1017 is sent against
                // the current state.
                EventStamp stamp = analyticsCollector.currentStamp();
                analyticsCollector.sendEvent(stamp, 1017, new EventRunnable(28));
                break;

            case 20:
                PlayerHolder playerHolder4 = (PlayerHolder) target;
                CounterSnapshot counters = (CounterSnapshot) argument;
                // waits for any thread still updating the counters
                synchronized (counters) {}
                PlayerState playerState4 = playerHolder4.state;
                PlayerCore playerCore4 = playerState4.core;
                EventCollector analyticsCollector2 = playerCore4.analytics;
                // The stamp is taken for the period currently being read, not the playing one, so
                // event 1020 refers to the reading period.
                EventStamp readingStamp = analyticsCollector2.stampFor((MediaPeriodKey) analyticsCollector2.periodQueue.readingPeriod);
                analyticsCollector2.sendEvent(readingStamp, 1020, new IndexedEventAction(readingStamp, counters, 26));
                // Clears the media item info that case 19 set, once the event carrying the
                // counters has been queued.
                playerCore4.mediaItemInfo = null;
                break;

            case 21:
                String channelName = (String) target;
                // The channel name and completion source are passed straight to the plugin's
                // static helper.
                FlutterFirebaseCorePlugin.completeTask((TaskCompletionSource) argument, channelName);
                break;

            case 22:
                // The latch is passed along with the intent, so a thread waiting on it depends on
                // the helper counting it down.
                FlutterFirebaseMessagingBackgroundService.handleIntent((Intent) target, (CountDownLatch) argument);
                break;

            case 23:
                AuthenticationHelper.showPrompt((BiometricPrompt) target, (AuthenticationHelper) argument);
                break;

            case 24:
                ApiHandler apiHandler = (ApiHandler) target;
                Runnable runnable = (Runnable) argument;
                try {
                    // The finally block makes sure finish is called even if the wrapped runnable
                    // throws. The exception still propagates after that.
                    runnable.run();
                } finally {
                    apiHandler.finish();
                }
                break;

            case 25:
                FlutterFirebaseCrashlyticsPlugin.sendEvent((EventChannel.EventSink) target, (String) argument);
                break;

            case 26:
                ((ErrorReporter) target).report((ErrorReport) argument);
                break;

            case 27:
                PlayerCore player = (PlayerCore) target;
                UpdateInfo updateInfo = (UpdateInfo) argument;
                // Acknowledgements are counted down by the amount in this update. For example,
                // with 3 pending and an ackCount of 2, 1 remains and nothing is applied; a later
                // update with an ackCount of 1 brings it to 0 and applies that update's snapshot.
                player.pendingAcks -= updateInfo.ackCount;
                if (updateInfo.hasDiscontinuity) {
                    // A discontinuity reason from an earlier update is kept until a snapshot is
                    // applied, so several updates can arrive before the one that reaches zero.
                    player.pendingDiscontinuityReason = updateInfo.discontinuityReason;
                    player.hasPendingDiscontinuity = true;
                }
                if (player.pendingAcks == 0) {
                    MediaTimeline timeline = updateInfo.snapshot.timeline;
                    // The masking index and position are reset only when the timeline goes from
                    // non-empty to empty.
                    if (!player.snapshot.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingPositionMs = 0;
                    }
                    if (!timeline.isEmpty()) {
                        List parts = Arrays.asList(((TimelineData) timeline).timelines);
                        // Each part of the combined timeline is assigned to the source entry at
                        // the same index, so the two counts must match.
                        Checks.checkState(parts.size() == player.sourceEntries.size());
                        int index = 0;
                        while (index < parts.size()) {
                            ((SourceEntry) player.sourceEntries.get(index)).timeline = (MediaTimeline) parts.get(index);
                            index++;
                        }
                    }
                    // The position and old window index keep these initial values unless a
                    // discontinuity is actually reported below.
                    long positionUs = -9223372036854775807L;
                    int oldWindowIndex = -1;
                    boolean reportDiscontinuity = false;
                    if (player.hasPendingDiscontinuity) {
                        boolean bothEmpty = updateInfo.snapshot.timeline.isEmpty() && player.snapshot.timeline.isEmpty();
                        boolean samePeriod = updateInfo.snapshot.periodKey.equals(player.snapshot.periodKey);
                        boolean samePosition = updateInfo.snapshot.positionUs == player.snapshot.requestedPositionUs;
                        // A discontinuity is reported unless both timelines are empty, or the
                        // period is the same and the new position equals the requested one. For
                        // example, the same period key with a position of 5000 against a requested
                        // 5000 reports nothing.
                        boolean discontinuity = !(bothEmpty || (samePeriod && samePosition));
                        if (discontinuity) {
                            oldWindowIndex = player.currentWindowIndex();
                            if (!timeline.isEmpty() && !updateInfo.snapshot.periodKey.isAd()) {
                                MediaPeriodKey periodKey = updateInfo.snapshot.periodKey;
                                long periodPositionUs = updateInfo.snapshot.positionUs;
                                Object periodUid = periodKey.periodUid;
                                PeriodInfo period = player.period;
                                timeline.fillPeriod(periodUid, period);
                                // For a content period the period position is converted to a
                                // window position by adding the window offset. For example, an
                                // offset of 2,000,000 and a period position of 500,000 give
                                // 2,500,000.
                                positionUs = period.windowOffsetUs + periodPositionUs;
                            } else {
                                // For an ad period or an empty timeline, the raw snapshot position
                                // is used without any offset.
                                positionUs = updateInfo.snapshot.positionUs;
                            }
                            reportDiscontinuity = discontinuity;
                        } else {
                            reportDiscontinuity = discontinuity;
                        }
                    }
                    // The pending flag is cleared before the snapshot is applied, whether or not a
                    // discontinuity was reported.
                    player.hasPendingDiscontinuity = false;
                    player.applySnapshot(updateInfo.snapshot, 1, reportDiscontinuity, player.pendingDiscontinuityReason, positionUs, oldWindowIndex);
                }
                break;

            case 28:
                // Passes the track change event to the listener's static handler without changing
                // it.
                MetricsListener.onTrackChange((MetricsListener) target, (TrackChangeEvent) argument);
                break;

            default:
                // Reached by every task id that no case above matches, so a wrong id ends up
                // casting its target to MetricsListener.
                MetricsListener.onNetworkEvent((MetricsListener) target, (NetworkEvent) argument);
                break;
        }
    }
}
