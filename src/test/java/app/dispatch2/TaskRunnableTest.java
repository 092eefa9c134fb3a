/*
 * Exercises TaskRunnable, which picks a behaviour by an integer id and applies it to a target and
 * an argument, with one test per id or small group of ids. Each test builds its target and
 * argument from plain fields, runs the task synchronously through run, and checks the effects
 * through the shared seen list, which listeners and consumers append to in call order. Work posted
 * to the main looper or delivered as a broadcast only happens once idle drains the looper, so
 * those tests call idle before asserting. Besides the id-first constructor that run uses, two
 * tests use constructors that take the target first. Robolectric supplies the application, the
 * system services and their shadows.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.metrics.IMediaMetricsManager;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentScreen;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.OutcomeFuture;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.localauth.AuthenticationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import activity.BackDispatcher;
import analytics.EventRunnable;
import analytics.MetricsListener;
import audio.AudioHolder;
import binding.Binding;
import channels.ResultHolder;
import events.QueuedEvent;
import futures.FutureOutcome;
import media.FrameSize;
import media.MediaItemInfo;
import media.MediaTimeline;
import mediautil.ConnectivityListener;
import mediautil.HandlerWrapper;
import mediautil.NetworkTypeTracker;
import mediautil.WakeLockHolder;
import player.CounterSnapshot;
import player.FrameSizeEvent;
import player.MediaSourceEvent;
import player.PlaybackSnapshot;
import player.PlayerCore;
import player.PlayerState;
import player.SourceEntry;
import player.TimelineData;
import player.UpdateInfo;
import power.WakeLockKeeper;
import render.PlayerHolder;
import render.VideoListenerHolder;
import reports.ErrorReport;
import subscriptions.Dispatcher;
import subscriptions.Holder;
import subscriptions.Subscriber;
import transforms.Transform;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    /**
     * The Robolectric application, used as the Context for every system service; its shadowed
     * services, such as the active network, are set and read through this same instance within a
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records callbacks in the order they fire; assertions compare whole lists, so both content
     * and order are checked. JUnit creates a new test object for each test method, so every test
     * starts with it empty.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * Runs the task on the calling thread, so synchronous effects are visible as soon as this
     * returns; only work the task hands to a handler or another thread needs idle or waiting.
     */
    private static void run(int id, Object target, Object argument) {
        new TaskRunnable(id, target, argument).run();
    }

    /**
     * Runs the messages queued on the main looper, so posted callbacks and delivered broadcasts
     * take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tasks0And1HandOverTheValue() {
        // Tasks 0 and 1 differ only in the interface the target implements; both must pass the
        // argument unchanged, and the order in seen shows each ran inside its own run call.
        run(0, (mediautil.ValueConsumer) seen::add, "value");
        QueuedEvent event = new QueuedEvent();
        run(1, (DeferredTarget) seen::add, event);
        assertEquals(List.of("value", event), seen);
    }

    @Test
    public void tasks2And3CompleteTheFuture() throws Exception {
        OutcomeFuture fromFuture = new OutcomeFuture();
        // This constructor takes the future target first; the immediate future's value must end up
        // as fromFuture's result.
        new TaskRunnable(fromFuture, 0, Futures.immediateFuture("done")).run();
        assertEquals("done", fromFuture.get());

        FutureOutcome outcome = new FutureOutcome();
        outcome.value = "value";
        OutcomeFuture fromValue = new OutcomeFuture();
        // With no failure set on the outcome, task 3 completes the future with its value.
        run(3, fromValue, outcome);
        assertEquals("value", fromValue.get());

        // The same outcome now has both a value and a failure, and task 3 must fail the future, so
        // failure takes precedence over value.
        outcome.failure = new IllegalStateException();
        OutcomeFuture fromFailure = new OutcomeFuture();
        run(3, fromFailure, outcome);
        // get wraps the failure in ExecutionException; assertSame on the cause checks that the
        // stored exception object itself is passed through.
        assertSame(outcome.failure, assertThrows(ExecutionException.class, fromFailure::get).getCause());
    }

    @Test
    public void task4SetsTheRollouts() {
        UserMetadata metadata = new UserMetadata();
        // Task 4 stores the list as the metadata's rollouts; equality is checked, not identity.
        run(4, metadata, List.of("rollout"));
        assertEquals(List.of("rollout"), metadata.rollouts);
    }

    @Test
    public void task5GivesTheBackDispatcherOnceTheScreenIsCreated() {
        ActivityController<FragmentScreen> controller = Robolectric.buildActivity(FragmentScreen.class);
        BackDispatcher dispatcher = new BackDispatcher();
        // The activity is only built, not created, so the dispatcher must still be unset right
        // after the task runs; the task has to wait for creation.
        run(5, controller.get(), dispatcher);
        assertNull(dispatcher.invoker);
        controller.setup();
        // setup drives the activity through creation, after which the invoker must be the
        // activity's own OnBackInvokedDispatcher instance.
        assertSame(controller.get().getOnBackInvokedDispatcher(), dispatcher.invoker);
    }

    @Test
    public void task6AttachesTheNewHolderBetweenItsCallbacks() {
        Subscriber subscriber = new Subscriber();
        Holder old = new Holder();
        Holder holder = new Holder();
        subscriber.holder = old;
        // Both callbacks record subscriber.holder at the moment they run, so the pair old then
        // holder proves the new holder is attached after beforeAttach and before afterAttach.
        holder.beforeAttach = () -> seen.add(subscriber.holder);
        subscriber.afterAttach = () -> seen.add(subscriber.holder);
        run(6, subscriber, holder);
        assertEquals(List.of(old, holder), seen);
    }

    /**
     * Builds a subscriber whose consumer records its name joined to the delivered value, whose
     * holder key is that name, and whose binding reports bindingActive on every query.
     */
    private Subscriber subscriber(String name, boolean bindingActive) {
        Subscriber subscriber = new Subscriber();
        subscriber.consumer = value -> seen.add(name + value);
        subscriber.holder = new Holder();
        subscriber.holder.key = name;
        subscriber.holder.owner = new Binding();
        subscriber.holder.owner.state = (subscriptions.BindingState) () -> bindingActive;
        return subscriber;
    }

    @Test
    public void task7ActivatesTheSubscriberAndProcessesTheActiveOnes() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.value = "!";
        Subscriber earlier = subscriber("earlier", false);
        Subscriber unbound = subscriber("unbound", false);
        Subscriber bound = subscriber("bound", true);
        dispatcher.active.add(earlier);
        dispatcher.waiting.add(unbound);
        dispatcher.byKey.put("unbound", unbound);
        dispatcher.byKey.put("bound", bound);
        // Activating unbound moves it from waiting into active and delivers the dispatcher's value
        // to it first and then to earlier; both bindings report false here, yet both still receive
        // "!".
        run(7, dispatcher, unbound);
        assertEquals(List.of("unbound!", "earlier!"), seen);
        assertTrue(dispatcher.waiting.isEmpty());
        assertTrue(dispatcher.active.contains(unbound));
        // Running with a subscriber whose binding is active leaves only that subscriber's key in
        // byKey; the entry for unbound is gone afterwards.
        run(7, dispatcher, bound);
        assertEquals(List.of("bound"), new ArrayList<>(dispatcher.byKey.keySet()));
    }

    @Test
    public void task8SetsTheAudioManagerBeforeTellingTheReceiver() {
        // The field is static, so it is cleared first; otherwise a value left by an earlier test
        // could pass the check.
        AudioHolder.audioManager = null;
        // The receiver reads the static field at the moment it is called, so the assertion proves
        // the audio manager was stored before the receiver was told.
        run(8, app, (mediautil.BecomingNoisyReceiver) () -> seen.add(AudioHolder.audioManager));
        assertEquals(List.of(app.getSystemService(Context.AUDIO_SERVICE)), seen);
    }

    @Test
    public void task9FinishesTheJobWithoutRescheduling() {
        JobInfoSchedulerService service = Robolectric.buildService(JobInfoSchedulerService.class).create().get();
        // Built directly through its constructor because no real job is scheduled; Robolectric's
        // service shadow records whether jobFinished was called and with which reschedule flag.
        JobParameters parameters = new JobParameters(null, null, 7, new PersistableBundle(), Bundle.EMPTY, null, 0,
                false, false, false, null, null, null);
        run(9, service, parameters);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void task10AnswersTheMethodResult() {
        ResultHolder holder = new ResultHolder();
        // Task 10 must answer with the list itself, so seen holds exactly one element equal to
        // results.
        holder.result = seen::add;
        ArrayList<String> results = new ArrayList<>(List.of("a"));
        run(10, holder, results);
        assertEquals(List.of(results), seen);
    }

    /**
     * Builds a transform holding 2 whose consumer records into seen and whose handler is bound to
     * looper, then runs task 11 with a mapper that multiplies by 10, so the mapped value is 2 × 10
     * = 20.
     */
    private Transform transform(Looper looper) {
        Transform transform = new Transform();
        transform.value = 2;
        transform.consumer = seen::add;
        HandlerWrapper wrapper = new HandlerWrapper();
        wrapper.handler = new Handler(looper);
        transform.handler = wrapper;
        run(11, transform, (player.ValueMapper) value -> (Integer) value * 10);
        return transform;
    }

    @Test
    public void task11RelaysTheMappedValueOnTheHandlersThread() throws Exception {
        transform(Looper.getMainLooper());
        // On the main looper the consumer is reached by a posted message, so 20 appears in seen
        // only after idle.
        idle();
        assertEquals(List.of(20), seen);

        HandlerThread thread = new HandlerThread("ended");
        thread.start();
        Looper looper = thread.getLooper();
        // A looper whose thread has quit accepts no new messages, so anything posted to it never
        // runs.
        thread.quit();
        thread.join();
        // The transform still stores the mapped 20 as its value, but the consumer never runs, so
        // seen keeps only the 20 from the main-looper case.
        assertEquals(20, transform(looper).value);
        assertEquals(List.of(20), seen);
    }

    private NetworkTypeTracker trackerFor(NetworkInfo info, Context context) {
        // Sets the network that Robolectric's connectivity shadow reports as active; null means no
        // active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        NetworkTypeTracker tracker = new NetworkTypeTracker();
        // Starts at -1 so that any value task 13 writes, including 0, is visible.
        tracker.networkType = -1;
        run(13, new ConnectivityListener(tracker, 0), context);
        // Lets anything the lookup posted to the main looper run before the type is read.
        idle();
        return tracker;
    }

    /**
     * Returns the value the tracker records for a connected network of the given type and, for
     * mobile, subtype, looked up through the application context.
     */
    private int typeFor(int type, int subtype) {
        return trackerFor(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED), app).networkType;
    }

    @Test
    public void task12RegistersAListenerThatUpdatesTheTracker() {
        NetworkTypeTracker tracker = new NetworkTypeTracker();
        // Task 12 registers a listener on the application for connectivity changes.
        run(12, tracker, app);
        // Only used to install wifi as the active network; the tracker it creates is thrown away.
        typeFor(ConnectivityManager.TYPE_WIFI, 0);
        // The broadcast makes the listener registered by task 12 re-read the active network into
        // this tracker, giving 2 as for wifi.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(2, tracker.networkType);
    }

    @Test
    public void task13MapsTheActiveNetworkToItsType() {
        // Each assertion fixes one mapping to the tracker's value: for example wifi gives 2,
        // mobile GPRS 3, UMTS 4, NR 9, an unknown mobile subtype 6, ethernet 7 and bluetooth 8,
        // while the IWLAN subtype is counted like wifi as 2.
        assertEquals(2, typeFor(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(3, typeFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS));
        assertEquals(4, typeFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals(9, typeFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));
        assertEquals(2, typeFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_IWLAN));
        assertEquals(6, typeFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN));
        assertEquals(7, typeFor(ConnectivityManager.TYPE_ETHERNET, 0));
        assertEquals(8, typeFor(ConnectivityManager.TYPE_BLUETOOTH, 0));
        // No active network gives 1, while a context that returns no connectivity service at all
        // gives 0, so the two cases stay distinct.
        assertEquals(1, trackerFor(null, app).networkType);
        assertEquals(0, trackerFor(null, new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        }).networkType);
    }

    @Test
    public void task13ResolvesLteThroughTheDisplayInfo() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        // An LTE subtype alone is not enough: task 13 also consults the telephony display info, so
        // an NR non-standalone override gives 10 and no override gives 5.
        assertEquals(10, typeFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));
        assertEquals(5, typeFor(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
    }

    /**
     * A partial wake lock acquired without a timeout; the power shadow tracks isHeld, so a release
     * by the task can be observed.
     */
    private PowerManager.WakeLock heldLock() {
        PowerManager.WakeLock lock = ((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");
        lock.acquire();
        return lock;
    }

    @Test
    public void tasks14And15ReleaseTheWakeLockWhileTheFlagIsSet() throws Exception {
        WakeLockHolder holder = new WakeLockHolder();
        WakeLockKeeper keeper = new WakeLockKeeper();
        holder.keeper = keeper;
        PowerManager.WakeLock lock = heldLock();
        keeper.held = lock;
        // With false flags neither task may release; the sleep gives any background work time to
        // run before the lock is checked.
        run(14, holder, new AtomicBoolean(false));
        run(15, keeper, new AtomicBoolean(false));
        Thread.sleep(100);
        assertTrue(lock.isHeld());
        // Task 14 with a true flag releases the lock off the calling thread, so the loop polls up
        // to 100 times at 50 ms, about five seconds in all, before asserting.
        run(14, holder, new AtomicBoolean(true));
        for (int i = 0; i < 100 && lock.isHeld(); i++) {
            Thread.sleep(50);
        }
        assertFalse(lock.isHeld());

        keeper.held = heldLock();
        // Task 15 with a true flag releases the keeper's lock before run returns, so the check
        // needs no waiting.
        run(15, keeper, new AtomicBoolean(true));
        assertFalse(((PowerManager.WakeLock) keeper.held).isHeld());
    }

    /**
     * Wires holder, state and core, and adds two listeners: the core's listeners record the flag
     * they are given and the analytics listeners record the event, so one list shows both channels
     * in order.
     */
    private PlayerHolder playerHolder() {
        PlayerHolder holder = new PlayerHolder();
        holder.state = new PlayerState();
        holder.state.core = new PlayerCore();
        holder.state.core.listeners.listeners.add((flag, event) -> seen.add(flag));
        holder.state.core.analytics.listeners.listeners.add((flag, event) -> seen.add(event));
        return holder;
    }

    @Test
    public void tasks16And17HandOverVideoSizeAndSourceEvent() {
        WakeLockKeeper keeper = new WakeLockKeeper();
        VideoListenerHolder videoListener = new VideoListenerHolder();
        videoListener.listener = seen::add;
        keeper.held = videoListener;
        FrameSize size = new FrameSize();
        // Task 16 takes the video listener from the keeper's held field and hands it the frame
        // size.
        run(16, keeper, size);

        PlayerHolder holder = playerHolder();
        holder.state.core.eventSink = seen::add;
        MediaSourceEvent event = new MediaSourceEvent();
        // Task 17 sends the source event to the core's event sink; neither listener added by
        // playerHolder records anything, so seen gets only the event after the size.
        run(17, holder, event);
        assertEquals(List.of(size, event), seen);
    }

    @Test
    public void task18StoresTheFrameSizeBeforeTellingTheListeners() {
        PlayerHolder holder = playerHolder();
        PlayerCore core = holder.state.core;
        FrameSize size = new FrameSize();
        // When told, this listener checks that the event's size is already the core's stored
        // frameSize; the first listener records flag 25, so the expected list is 25 then true.
        core.listeners.listeners.add((flag, event) -> seen.add(((FrameSizeEvent) event).size == core.frameSize));
        run(18, holder, size);
        assertEquals(List.of(25, true), seen);
    }

    @Test
    public void task19StoresTheMediaItemThenSendsEvent1017() {
        PlayerHolder holder = playerHolder();
        MediaItemInfo item = new MediaItemInfo();
        // The constructor taking the holder and the media item with no third argument selects this
        // task; it stores the item on the core, the first entry in seen is an EventRunnable with
        // id 28, and exactly one stamp is recorded.
        new TaskRunnable(holder, item, null).run();
        assertSame(item, holder.state.core.mediaItemInfo);
        assertEquals(28, ((EventRunnable) seen.get(0)).id);
        assertEquals(1, holder.state.core.analytics.stamps.keySet().size());
    }

    @Test
    public void task20SendsTheCountersWithTheReadingPeriodsStamp() {
        PlayerHolder holder = playerHolder();
        MediaPeriodKey reading = new MediaPeriodKey("uid", -1);
        // The stamp task 20 creates must carry this reading period's key, which is checked by
        // identity below.
        holder.state.core.analytics.periodQueue.readingPeriod = reading;
        holder.state.core.mediaItemInfo = new MediaItemInfo();
        CounterSnapshot counters = new CounterSnapshot();
        run(20, holder, counters);
        IndexedEventAction action = (IndexedEventAction) seen.get(0);
        assertSame(counters, action.counters);
        assertSame(reading, action.stamp.periodKey);
        // The same stamp object is filed under key 1020, passed with the counters in an
        // IndexedEventAction, and the stored media item is cleared.
        assertSame(action.stamp, holder.state.core.analytics.stamps.get(1020));
        assertNull(holder.state.core.mediaItemInfo);
    }

    @Test
    public void tasks21To26ReachThePluginsAndCallbacks() {
        TaskCompletionSource task = new TaskCompletionSource();
        // Task 21 must complete the task source.
        run(21, "channel", task);
        assertTrue(task.complete);

        Intent intent = new Intent("message");
        CountDownLatch latch = new CountDownLatch(1);
        // Task 22 hands the intent to the background service and counts the latch down, so a
        // thread waiting on it would be released.
        run(22, intent, latch);
        assertEquals(0, latch.getCount());
        assertSame(intent, FlutterFirebaseMessagingBackgroundService.handled);

        BiometricPrompt prompt = new BiometricPrompt();
        AuthenticationHelper helper = new AuthenticationHelper();
        helper.promptInfo = "prompt";
        // Task 23 shows the prompt with the helper's promptInfo.
        run(23, prompt, helper);
        assertEquals("prompt", prompt.shown);

        run(25, (io.flutter.plugin.common.EventChannel.EventSink) seen::add, "crash");
        ErrorReport report = new ErrorReport();
        // Tasks 25 and 26 pass their argument on to an event sink and to an error reporter, in
        // call order.
        run(26, (reporting.ErrorReporter) seen::add, report);
        assertEquals(List.of("crash", report), seen);
    }

    @Test
    public void task24FinishesAlsoWhenTheRunnableThrows() {
        handlers.ApiHandler handler = () -> seen.add("finish");
        run(24, handler, (Runnable) () -> seen.add("run"));
        // The runnable's exception still escapes run, yet finish is recorded once for each call,
        // so task 24 finishes whether or not the runnable completes.
        assertThrows(IllegalStateException.class, () -> run(24, handler, (Runnable) () -> {
            throw new IllegalStateException();
        }));
        assertEquals(List.of("run", "finish", "finish"), seen);
    }

    /**
     * A timeline with one window uid mapped to its offset in microseconds.
     */
    private static MediaTimeline timeline(Object uid, long offsetUs) {
        MediaTimeline timeline = new MediaTimeline();
        timeline.windowOffsets.put(uid, offsetUs);
        return timeline;
    }

    private static PlaybackSnapshot snapshot(MediaTimeline timeline, MediaPeriodKey key, long positionUs) {
        PlaybackSnapshot snapshot = new PlaybackSnapshot();
        snapshot.timeline = timeline;
        snapshot.periodKey = key;
        snapshot.positionUs = positionUs;
        return snapshot;
    }

    /**
     * Set by update so that each test can inspect the player and its only source entry after task
     * 27.
     */
    private PlayerCore player;
    private SourceEntry entry;

    /**
     * Builds a fresh player whose current snapshot is period "a" at 0 with offset 0, with
     * pendingAcks outstanding, one source entry and a listener recording flags. It then builds an
     * update that acknowledges one, carries a discontinuity with reason 2, and brings snapshot.
     * With pendingAcks 1 the update settles everything and is applied; with more, acknowledgements
     * remain outstanding.
     */
    private UpdateInfo update(int pendingAcks, PlaybackSnapshot snapshot) {
        player = new PlayerCore();
        player.snapshot = snapshot(timeline("a", 0L), new MediaPeriodKey("a", -1), 0);
        player.pendingAcks = pendingAcks;
        player.listeners.listeners.add((flag, event) -> seen.add(flag));
        entry = new SourceEntry();
        player.sourceEntries.add(entry);
        UpdateInfo update = new UpdateInfo();
        update.ackCount = 1;
        update.hasDiscontinuity = true;
        update.discontinuityReason = 2;
        update.snapshot = snapshot;
        return update;
    }

    @Test
    public void task27AppliesTheUpdateWithItsDiscontinuity() {
        MediaTimeline part = timeline("b", 2_000_000L);
        // Period "b" has window offset 2,000,000 µs and position 500,000 µs, so the discontinuity
        // position is 2,000,000 + 500,000 = 2,500,000; the single timeline part goes to the single
        // source entry, and listeners hear reason 2.
        UpdateInfo update = update(1, snapshot(new TimelineData(part), new MediaPeriodKey("b", -1), 500_000));
        run(27, player, update);
        assertSame(update.snapshot, player.snapshot);
        assertSame(part, entry.timeline);
        assertEquals(2_500_000L, player.discontinuityPositionUs);
        assertEquals(List.of(2), seen);
    }

    @Test
    public void task27Rules() {
        // Pending acknowledgements: the snapshot waits, the discontinuity is remembered.
        UpdateInfo update = update(2, snapshot(new TimelineData(timeline("b", 0L)), new MediaPeriodKey("b", -1), 0));
        PlaybackSnapshot old = player.snapshot;
        // Two are pending and one is acknowledged, so one remains: the player keeps old and only
        // records the discontinuity and its reason for later.
        run(27, player, update);
        assertSame(old, player.snapshot);
        assertTrue(player.hasPendingDiscontinuity);
        assertEquals(2, player.pendingDiscontinuityReason);

        // One part for each source entry, or no entry changes.
        update = update(1, snapshot(new TimelineData(timeline("b", 0L), timeline("c", 0L)), new MediaPeriodKey("b", -1), 0));
        UpdateInfo mismatched = update;
        // Two parts for one source entry is a mismatch; run throws, and the entry's timeline
        // staying null shows the check happens before any entry is changed.
        assertThrows(IllegalStateException.class, () -> run(27, player, mismatched));
        assertNull(entry.timeline);

        // An ad keeps its position as it is.
        update = update(1, snapshot(new TimelineData(timeline("b", 2_000_000L)), new MediaPeriodKey("b", 0), 500_000));
        // Ad index 0 instead of -1: the position stays at 500,000 rather than having the 2,000,000
        // offset added.
        run(27, player, update);
        assertEquals(500_000L, player.discontinuityPositionUs);

        // An emptied timeline resets the masking.
        update = update(1, snapshot(new MediaTimeline(), new MediaPeriodKey("b", -1), 700_000));
        player.maskingWindowIndex = 3;
        player.maskingPositionMs = 100;
        // A plain MediaTimeline with no windows sends the masking index to -1 and the masking
        // position to 0, and the position 700,000 is used as it is.
        run(27, player, update);
        assertEquals(-1, player.maskingWindowIndex);
        assertEquals(0, player.maskingPositionMs);
        assertEquals(700_000L, player.discontinuityPositionUs);

        // The same period at the requested position is no discontinuity.
        seen.clear();
        update = update(1, snapshot(new TimelineData(timeline("a", 0L)), new MediaPeriodKey("a", -1), 0));
        // The update's period and position equal the player's current ones, so the snapshot is
        // still replaced but no listener is told of a discontinuity.
        run(27, player, update);
        assertSame(update.snapshot, player.snapshot);
        assertTrue(seen.isEmpty());
    }

    /** Receives what the media metrics service is sent. */
    public static class MetricsRecorder {
        /**
         * Both kinds of event go into one list, so the test checks order across the two methods.
         */
        public final List<Object> reports = new ArrayList<>();

        /**
         * Matches the binder method's name and parameters, so the delegating proxy routes the call
         * here; the session and user arguments are ignored.
         */
        public void reportTrackChangeEvent(String sessionId, TrackChangeEvent event, int userId) {
            reports.add(event);
        }

        public void reportNetworkEvent(String sessionId, NetworkEvent event, int userId) {
            reports.add(event);
        }
    }

    @Test
    public void task28AndTheDefaultReportToTheMetricsSession() {
        MetricsRecorder recorder = new MetricsRecorder();
        // Registers a proxy for the metrics binder that forwards each call to recorder, so
        // sessions created through MediaMetricsManager report into it.
        ShadowServiceManager.addBinderService(Context.MEDIA_METRICS_SERVICE, IMediaMetricsManager.class,
                ReflectionHelpers.createDelegatingProxy(IMediaMetricsManager.class, recorder));
        MetricsListener listener = new MetricsListener();
        listener.session = app.getSystemService(MediaMetricsManager.class).createPlaybackSession();
        TrackChangeEvent track = new TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO)
                .setTrackState(TrackChangeEvent.TRACK_STATE_ON).build();
        NetworkEvent network = new NetworkEvent.Builder().setNetworkType(NetworkEvent.NETWORK_TYPE_WIFI).build();
        // Task 28 reports the track change and id 29 the network event, both to the listener's
        // session and in call order.
        run(28, listener, track);
        run(29, listener, network);
        assertEquals(List.of(track, network), recorder.reports);
    }
}
