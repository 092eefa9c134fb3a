/*
 * Robolectric tests that pin down what SwitchRunnable does for each id, from 0 through 24 and
 * beyond. Each test builds the target object that id expects, runs the task on the test thread and
 * checks the effects. Callbacks and listeners record into the shared seen list, so most assertions
 * compare its contents. idle drains the main looper for work that a task posts instead of running
 * at once.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.installations.FirebaseInstallations;

import io.flutter.plugin.platform.PlatformViewsController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import analytics.AnalyticsCollector;
import analytics.EventAction;
import analytics.EventRunnable;
import app.dispatch2.EmojiMetadata;
import audio.AudioSessionState;
import bandwidth.BandwidthListener;
import bandwidth.BandwidthMeterImpl;
import common.BandwidthMeterHolder;
import common.EventDispatcher;
import common.MessageQueueHolder;
import connectivity.ChannelSink;
import control.Controller;
import control.RefCounter;
import control.Scheduler;
import emoji.FontRequestConfig;
import executor.TaskExecutor;
import lease.Lease;
import loader.EmojiCompatLoader;
import mediautil.NetworkTypeTracker;
import output.OutputRenderer;
import output.OutputTracker;
import player.AudioSessionOwner;
import player.PendingMessage;
import player.PlayerCore;
import player.PlayerException;
import queue.QueuedTask;
import scheduling.DeferredRunner;
import scheduling.Ticker;
import sync.PendingCounter;
import system.ConnectionReceiver;
import system.ReceiverRegistration;
import work.QueuedWork;

@RunWith(RobolectricTestRunner.class)
public class SwitchRunnableTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fresh for every test, since JUnit makes a new instance for each test method.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * Runs the task inline, so effects that are not posted to a looper can be checked at once.
     */
    private static void run(Object target, int id) {
        new SwitchRunnable(target, id).run();
    }

    private static void idle() {
        // Runs everything already queued on the main looper, which is needed after tasks that post
        // their work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A controller whose delegate records refresh calls as "refresh" and update calls as
     * "what,force".
     */
    private Controller recordingController() {
        Controller controller = new Controller();
        controller.delegate = new Controller.Delegate() {
            public void refresh() {
                seen.add("refresh");
            }

            public void update(int what, boolean force) {
                seen.add(what + "," + force);
            }
        };
        return controller;
    }

    @Test
    public void task0RunsThePendingTask() {
        // Id 0 acts by target type: a PendingTask simply runs here, while a PlayerCore under id 0
        // sends analytics instead.
        run((PendingTask) () -> seen.add("ran"), 0);
        assertEquals(List.of("ran"), seen);
    }

    @Test
    public void task1PausesThenStopsTheProcess() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // With no resumed activities, the task moves the lifecycle from RESUMED down to CREATED
        // and sends both pause and stop.
        run(owner, 1);
        assertEquals(Lifecycle.State.CREATED, owner.registry.getCurrentState());
        assertTrue(owner.pauseSent && owner.stopSent);

        ProcessLifecycleOwner resumed = new ProcessLifecycleOwner();
        resumed.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // A resumed count of 1 means an activity is still up, so the state stays RESUMED and no
        // events go out.
        resumed.resumedCounter = 1;
        run(resumed, 1);
        assertEquals(Lifecycle.State.RESUMED, resumed.registry.getCurrentState());
        assertFalse(resumed.pauseSent || resumed.stopSent);
    }

    @Test
    public void task2GivesTheInstallationAnId() {
        FirebaseInstallations installations = new FirebaseInstallations();
        run(installations, 2);
        // Checks only that an id was assigned, not its form.
        assertNotNull(installations.id);
    }

    @Test
    public void task3RunsTheDeferredActionOnceAndKeepsOneThatThrows() {
        DeferredRunner runner = new DeferredRunner();
        runner.pendingAction = () -> seen.add("ran");
        run(runner, 3);
        // The second run finds no action and does nothing, so "ran" is recorded once.
        run(runner, 3);
        assertEquals(List.of("ran"), seen);
        assertNull(runner.pendingAction);

        Runnable failing = () -> {
            throw new IllegalStateException();
        };
        runner.pendingAction = failing;
        assertThrows(IllegalStateException.class, () -> run(runner, 3));
        // A throwing action stays in place, which shows the field is cleared only after the action
        // returns normally.
        assertSame(failing, runner.pendingAction);
    }

    @Test
    public void task4CountsATick() {
        Ticker ticker = new Ticker();
        run(ticker, 4);
        assertEquals(1, ticker.ticks);
    }

    private QueuedTask task(Runnable action) {
        QueuedTask task = new QueuedTask();
        task.action = action;
        return task;
    }

    @Test
    public void task5DrainsTheLeaseInOrderUntilAnOwnerTakesIt() {
        Lease lease = new Lease();
        lease.pending.add(task(() -> seen.add(1)));
        lease.pending.add(task(() -> lease.owner = "taken"));
        lease.pending.add(task(() -> seen.add(3)));
        // The second task sets an owner, which stops the drain after it, so only 1 runs and the
        // third task stays queued.
        run(lease, 5);
        assertEquals(List.of(1), seen);
        assertEquals(1, lease.pending.size());
        lease.owner = null;
        // Once the owner is cleared, a new run resumes with the task that was left and records 3.
        run(lease, 5);
        assertEquals(List.of(1, 3), seen);
    }

    /**
     * Registers a real receiver for connectivity broadcasts; its controller records into seen, and
     * active decides whether it reports.
     */
    private ConnectionReceiver registeredReceiver(boolean active) {
        ReceiverRegistration registration = new ReceiverRegistration();
        ConnectionReceiver receiver = new ConnectionReceiver();
        registration.context = app;
        registration.receiver = receiver;
        registration.active = active;
        receiver.state = registration;
        receiver.controller = recordingController();
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    @Test
    public void task6UnregistersTheReceiver() {
        ConnectionReceiver receiver = registeredReceiver(true);
        // Id 6 on the registration unregisters its receiver from its context, so the broadcast
        // sent next reaches no one.
        run(receiver.state, 6);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(seen.isEmpty());
    }

    @Test
    public void task7ReportsABroadcastOnlyWhileActive() {
        registeredReceiver(true);
        registeredReceiver(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Both receivers hear the broadcast, but only the active one reports, calling update with
        // 3 and false.
        assertEquals(List.of("3,false"), seen);
    }

    @Test
    public void task8HandsTheMetadataToItsListenerOnTheExecutor() {
        // Built with null constructor arguments; only the executor and the listener matter here.
        EmojiMetadata metadata = new EmojiMetadata(null, null);
        TaskExecutor executor = new TaskExecutor();
        executor.handler = new Handler(Looper.getMainLooper());
        metadata.executor = executor;
        metadata.listener = new EmojiCompatLoader();
        run(metadata, 8);
        // Still null before idling, which shows the hand-off is posted through the executor's
        // handler rather than run inline.
        assertNull(metadata.listener.metadata);
        idle();
        assertSame(metadata, metadata.listener.metadata);
    }

    /**
     * Gives the active network the listed transports, then runs id 9 on a sink that reads that
     * manager; each sent event is added to seen, which is returned.
     */
    private List<Object> transportsFor(int... transports) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        ChannelSink sink = new ChannelSink();
        sink.eventSink = seen::add;
        sink.source = new ChannelSink.Source();
        sink.source.manager = manager;
        run(sink, 9);
        return seen;
    }

    @Test
    public void task9SendsTheActiveNetworksTransports() {
        assertEquals(List.of(List.of("wifi", "vpn")),
                transportsFor(NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI));
    }

    @Test
    public void task9NamesANetworkWithNoKnownTransportOther() {
        // No transports still counts as a network, so the result is other, not none.
        assertEquals(List.of(List.of("other")), transportsFor());
    }

    private BandwidthMeterImpl meter;
    private BandwidthMeterHolder holder;

    /**
     * Builds a meter with a 5000 estimate for type 2, one running transfer, 2.5 s of sample time,
     * 100 sample bytes and one window sample; the holder reaches it through a weak reference, and
     * its tracker holds the given type.
     */
    private BandwidthMeterImpl meterOnType(int type) {
        meter = new BandwidthMeterImpl();
        meter.context = app;
        meter.initialEstimates.put(2, 5_000L);
        meter.transferCount = 1;
        meter.sampleStartMs = SystemClock.elapsedRealtime() - 2500;
        meter.sampleBytes = 100;
        meter.sampleWindow.samples.add(1);
        BandwidthListener listener = new BandwidthListener();
        listener.meter = meter;
        holder = new BandwidthMeterHolder();
        holder.meterRef = new WeakReference<>(listener);
        holder.networkTypeProvider = new NetworkTypeTracker();
        holder.networkTypeProvider.networkType = type;
        return meter;
    }

    @Test
    public void task10ResetsTheMeterForTheNewNetwork() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The network country code comes back upper-cased, as FR.
        shadowOf(telephony).setNetworkCountryIso("fr");
        meterOnType(2);
        // Switching to type 2 updates the meter's type, country and estimate, and clears its
        // sample bytes and sample window.
        run(holder, 10);
        assertEquals(2, meter.networkType);
        assertEquals("FR", meter.countryCode);
        assertEquals(5_000L, meter.bitrateEstimate);
        assertEquals(5_000L, meter.lastReportedBitrate);
        assertEquals(0, meter.sampleBytes);
        assertTrue(meter.sampleWindow.samples.isEmpty());
        assertEquals(-1, meter.sampleWindow.sortOrder);
    }

    @Test
    public void task10Rules() {
        meterOnType(1);
        // Type 1 is taken without a reset: the country stays null and the 100 sample bytes remain.
        run(holder, 10);
        assertEquals(1, meter.networkType);
        assertNull(meter.countryCode);
        assertEquals(100, meter.sampleBytes);

        // The locale's country stands in for an empty network country; the default estimate for
        // a type without its own.
        meterOnType(0);
        // Registering the holder makes updateType run the kind-10 task on it.
        holder.networkTypeProvider.listeners.add(holder);
        holder.networkTypeProvider.updateType(4);
        assertEquals(4, meter.networkType);
        assertEquals("US", meter.countryCode);
        assertEquals(BandwidthMeterImpl.DEFAULT_ESTIMATE, meter.bitrateEstimate);

        // A known type changes again only with resetOnNetworkChange.
        holder.networkTypeProvider.updateType(2);
        assertEquals(4, meter.networkType);
        meter.resetOnNetworkChange = true;
        // With the flag set, a rerun picks up type 2 and its 5000 estimate.
        run(holder, 10);
        assertEquals(5_000L, meter.bitrateEstimate);
    }

    @Test
    public void tasks11To13ActOnTheController() {
        // Id 11 calls refresh on the controller's delegate.
        run(recordingController(), 11);
        assertEquals(List.of("refresh"), seen);

        RefCounter counter = new RefCounter();
        counter.count = 2;
        // Id 12 lowers the count by one, from 2 to 1.
        run(counter, 12);
        assertEquals(1, counter.count);

        Scheduler scheduler = new Scheduler();
        scheduler.scheduled.add(() -> seen.add(1));
        scheduler.scheduled.add(() -> scheduler.scheduled.add(() -> seen.add(3)));
        run(scheduler, 13);
        // Id 13 runs only the entries present at the start: 1 is recorded, the entry added while
        // running stays queued, and "refresh" is left over from id 11.
        assertEquals(List.of("refresh", 1), seen);
        assertEquals(1, scheduler.scheduled.size());
    }

    @Test
    public void task14StepsThePlatformViewsController() {
        PlatformViewsController controller = new PlatformViewsController();
        run(controller, 14);
        // Id 14 advances the controller's step count by one.
        assertEquals(1, controller.steps);
    }

    /**
     * Session state whose listener records into seen and whose queue posts on the given looper.
     */
    private AudioSessionOwner audioOwner(Looper looper) {
        AudioSessionOwner owner = new AudioSessionOwner();
        owner.context = app;
        owner.sessionState = new AudioSessionState();
        owner.sessionState.listener = seen::add;
        owner.sessionState.queue = new MessageQueueHolder();
        owner.sessionState.queue.handler = new Handler(looper);
        return owner;
    }

    @Test
    public void task15SendsANewAudioSessionIdToTheListener() {
        AudioSessionOwner owner = audioOwner(Looper.getMainLooper());
        run(owner, 15);
        // The new session id is posted to the listener, so it shows up only after idle; it is
        // positive.
        idle();
        assertEquals(List.of(owner.sessionState.sessionId), seen);
        assertTrue((Integer) owner.sessionState.sessionId > 0);
    }

    @Test
    public void task15PostsNothingOnceTheThreadHasEnded() throws Exception {
        HandlerThread thread = new HandlerThread("ended");
        thread.start();
        AudioSessionOwner owner = audioOwner(thread.getLooper());
        thread.quit();
        // Quitting and joining the thread first makes the post go nowhere, yet the new id is still
        // stored on the state.
        thread.join();
        run(owner, 15);
        assertNotNull(owner.sessionState.sessionId);
        assertTrue(seen.isEmpty());
    }

    private EventDispatcher recordingListeners(EventDispatcher dispatcher) {
        // Records each event as flag:id, taking the id from an EventRunnable or an EventAction.
        dispatcher.listeners.add((flag, event) -> seen.add(flag + ":" + ((event instanceof EventRunnable)
                ? ((EventRunnable) event).id : ((EventAction) event).id)));
        return dispatcher;
    }

    @Test
    public void task16SendsAnalyticsEvent1034() {
        PlayerCore player = new PlayerCore();
        recordingListeners(player.analytics.listeners);
        // Id 0 on a PlayerCore sends event 1034 with id 11 and stores a stamp under 1034.
        new SwitchRunnable(player, 0).run();
        assertEquals(List.of("1034:11"), seen);
        assertNotNull(player.analytics.stamps.get(1034));
    }

    private PendingMessage message(PendingMessage.Target target) {
        PendingMessage message = new PendingMessage();
        message.target = target;
        message.type = 4;
        message.payload = "payload";
        return message;
    }

    @Test
    public void task17DeliversTheMessageAndMarksItProcessed() {
        PendingMessage message = message((type, payload) -> seen.add(type + " " + payload));
        // A PendingMessage argument selects delivery: the message's type and payload reach the
        // target, then it is marked processed and delivered.
        new SwitchRunnable(new PlayerCore(), message).run();
        assertEquals(List.of("4 payload"), seen);
        assertTrue(message.processed && message.delivered);
    }

    @Test
    public void task17PropagatesAPlayerExceptionAfterMarkingTheMessage() {
        PlayerException failure = new PlayerException();
        PendingMessage message = message((type, payload) -> {
            throw failure;
        });
        // The checked PlayerException comes back wrapped in a RuntimeException after the message
        // is marked processed; a null core is enough for this path.
        RuntimeException thrown = assertThrows(RuntimeException.class, () -> new SwitchRunnable(null, message).run());
        assertSame(failure, thrown.getCause());
        assertTrue(message.processed);
    }

    @Test
    public void task18SendsEvent1028ThenReleasesTheListeners() {
        AnalyticsCollector collector = new AnalyticsCollector();
        recordingListeners(collector.listeners);
        run(collector, 18);
        // After id 18 only 1028:20 is recorded; the later sendEvent reaches no listener, which
        // shows the listeners were released.
        collector.sendEvent(collector.currentEventTime(), 1, new EventRunnable(1));
        assertEquals(List.of("1028:20"), seen);
    }

    @Test
    public void task19DispatchesEvent19() {
        run(recordingListeners(new EventDispatcher()), 19);
        // Id 19 dispatches event id 19 with flag -1.
        assertEquals(List.of("-1:19"), seen);
    }

    @Test
    public void task20FlagsTheRendererAfterFiveMinutes() {
        OutputTracker tracker = new OutputTracker();
        tracker.listener = new OutputTracker.Listener();
        OutputRenderer renderer = new OutputRenderer();
        tracker.listener.owner = renderer;
        tracker.elapsedMs = 299_999L;
        // 299,999 ms is below the limit, so nothing changes; at 300,000 ms the renderer is flagged
        // and elapsed goes back to 0.
        run(tracker, 20);
        assertFalse(renderer.needsReset);
        tracker.elapsedMs = 300_000L;
        run(tracker, 20);
        assertTrue(renderer.needsReset);
        assertEquals(0, tracker.elapsedMs);
    }

    @Test
    public void task21ProcessesQueuedWork() {
        QueuedWork work = new QueuedWork();
        work.pending.add(() -> work.pending.add(() -> seen.add(2)));
        // The first item queues a second, and id 21 drains until empty, so both run and 2 is
        // recorded.
        run(work, 21);
        assertEquals(List.of(2), seen);
    }

    /**
     * The config for id 22: the context, a font file path, and the loader that is told the result.
     */
    private FontRequestConfig fontConfig(String path, EmojiCompatLoader callback) {
        FontRequestConfig config = new FontRequestConfig();
        config.context = app;
        config.fontPath = path;
        config.callback = callback;
        return config;
    }

    @Test
    public void task22LoadsEmojiMetadataFromTheFont() throws Exception {
        // An OpenType file: its header, then one table record ("cmap" at 28, 4 bytes long).
        ByteBuffer font = ByteBuffer.allocate(32).putInt(0x00010000).putShort((short) 1);
        font.position(12);
        font.put("cmap".getBytes()).putInt(0).putInt(28).putInt(4).putInt(42);
        File file = new File(app.getFilesDir(), "emoji.ttf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(font.array());
        }
        EmojiCompatLoader callback = new EmojiCompatLoader();
        FontRequestConfig config = fontConfig(file.getPath(), callback);
        run(config, 22);
        assertNull(callback.failure);
        assertNotNull(callback.metadata.typeface);
        // The assertion reads back the table data, 42, as loaded into the metadata's cmap table.
        assertEquals(42, callback.metadata.tables.get("cmap").getInt(0));
        // The callback reference is cleared after it reports, on success as in the failure case
        // below.
        assertNull(config.callback);
    }

    @Test
    public void task22FailsForAMissingFont() {
        EmojiCompatLoader callback = new EmojiCompatLoader();
        FontRequestConfig config = fontConfig(new File(app.getFilesDir(), "missing.ttf").getPath(), callback);
        run(config, 22);
        // A missing file reports failure through the callback and leaves the metadata null.
        assertEquals("fetchFonts result is not OK. (1)", callback.failure.getMessage());
        assertNull(callback.metadata);
        assertNull(config.callback);
    }

    @Test
    public void task23CountsDownToCompletionThenRecordsAnError() {
        PendingCounter counter = new PendingCounter();
        counter.remaining = 1;
        // With 1 remaining, one run reaches exactly zero and completes without error.
        run(counter, 23);
        assertTrue(counter.completed);
        assertNull(counter.error);
        // A second run goes past zero and records an IllegalStateException instead.
        run(counter, 23);
        assertTrue(counter.error instanceof IllegalStateException);
        counter.released = true;
        run(counter, 23);
        // After release, a third run leaves the count at -1.
        assertEquals(-1, counter.remaining);
    }

    @Test
    public void task24RecreatesTheActivityUnlessItIsFinishing() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        run(first, 24);
        idle();
        // Id 24 recreates a live activity once the looper idles: the controller holds a new
        // instance and the old one is destroyed.
        assertNotSame(first, controller.get());
        assertTrue(first.isDestroyed());

        Activity second = controller.get();
        second.finish();
        // A finishing activity is left alone, so the controller keeps the same instance.
        run(second, 24);
        idle();
        assertSame(second, controller.get());
    }

    @Test
    public void anyOtherIdQuitsTheHandlerThread() throws Exception {
        HandlerThread thread = new HandlerThread("quits");
        thread.start();
        // getLooper blocks until the thread has prepared its looper, so the quit that follows has
        // a looper to stop.
        thread.getLooper();
        // Id 25 matches no other case, so the task falls to its default and quits the thread.
        run(thread, 25);
        // A bounded join makes a thread that never quits fail the test instead of hanging it.
        thread.join(5_000);
        assertFalse(thread.isAlive());
    }
}
