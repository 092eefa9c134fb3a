/*
 * Runs one small task against one stored target, with the task picked by an integer id in run().
 * Every case casts the target to the type it expects, so the id and the target must be paired
 * correctly or run() throws ClassCastException. The tasks include lifecycle pause and stop
 * dispatch, deferred and queued actions, a bandwidth meter reset on network change, audio session
 * id setup, message delivery, a countdown, activity recreation and, through loadEmojiMetadata,
 * loading emoji font metadata. Any id without its own case quits a HandlerThread.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.os.Trace;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import activity.RecreateCallbacks;
import activity.RecreateHelper;

import analytics.AnalyticsCollector;
import analytics.EventAction;
import analytics.EventRunnable;

import app.dispatch2.EmojiMetadata;
import app.dispatch2.ListenerEvent;

import audio.AudioSessionState;

import bandwidth.BandwidthListener;
import bandwidth.BandwidthMeterImpl;
import bandwidth.SampleWindow;

import buffer.BufferUtils;

import com.google.common.util.concurrent.RecreateStep;
import com.google.firebase.installations.FirebaseInstallations;

import common.BandwidthMeterHolder;
import common.Callback;
import common.EventDispatcher;
import common.Logger;
import common.MessageQueueHolder;

import connectivity.ChannelSink;

import control.Controller;
import control.RefCounter;
import control.Scheduler;

import emoji.FontRequestConfig;

import errors.Errors;

import font.FontResult;

import format.Strings;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

import lease.Lease;

import loader.EmojiCompatLoader;

import output.OutputRenderer;
import output.OutputTracker;

import player.AudioSessionOwner;
import player.PendingMessage;
import player.PlayerCore;
import player.PlayerException;

import queue.QueuedTask;

import request.FontHelper;

import scheduling.DeferredRunner;
import scheduling.Ticker;

import sync.PendingCounter;

import system.AudioServices;
import system.ConnectionReceiver;
import system.ReceiverRegistration;

import transform.Transform;

import typeface.TypefaceHolder;

import util.ResultWrapper;

import work.QueuedWork;

/**
 * Runs one of several small tasks, chosen by the task id, on the target object.
 */
public final class SwitchRunnable implements Runnable {
    /**
     * Picks the switch case in run(); it is fixed at construction, so each instance always runs
     * the same task.
     */
    public final int taskId;
    /**
     * The object the task acts on; its runtime type must match the cast done by the case for
     * taskId.
     */
    public final Object target;

    /**
     * Fixes the task to 16, so running it posts analytics event 1034 through the player's
     * collector; the int argument is ignored.
     */
    public SwitchRunnable(PlayerCore player, int unused) {
        this.taskId = 16;
        this.target = player;
    }

    /**
     * General form: the caller must pair the id with a target of the type that case casts to.
     */
    public SwitchRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Fixes the task to 17 and keeps only the message, which carries its own delivery target; the
     * player argument is ignored.
     */
    public SwitchRunnable(PlayerCore unused, PendingMessage message) {
        this.taskId = 17;
        this.target = message;
    }

    /**
     * Fetches the font, builds a typeface and metadata from it, and reports the result or any
     * Throwable to the config's callback under its lock. onFinished runs after both success and
     * failure, but not after the early return below.
     */
    private void loadEmojiMetadata() {
        FontRequestConfig fontRequestConfig = (FontRequestConfig) this.target;
        // If the callback is already cleared, nothing is fetched and onFinished is not called.
        synchronized (fontRequestConfig.lock) {
            if (fontRequestConfig.callback == null) {
                return;
            }
        }
        try {
            FontResult result = fontRequestConfig.fetchFonts();
            int statusCode = result.statusCode;
            if (statusCode == 2) {
                synchronized (fontRequestConfig.lock) {
                }
            }
            // Any non-zero status, 2 included, becomes a RuntimeException that the outer catch
            // reports through onFailed.
            if (statusCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
            }
            EmojiMetadata metadata;
            try {
                // The trace sections nest, and each inner catch ends its own section before
                // rethrowing, so the outer catch ends only this one and begin/end calls stay
                // balanced on every path.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                FontHelper fontHelper = fontRequestConfig.fontHelper;
                Context context = fontRequestConfig.context;
                fontHelper.getClass();
                // The single fetch result is wrapped in a one-element array for createTypeface,
                // which is called with style 0.
                FontResult[] fonts = {result};
                Trace.beginSection(ResultWrapper.wrap("TypefaceCompat.createFromFontInfo"));
                Typeface typeface;
                try {
                    typeface = TypefaceHolder.loader.createTypeface(context, fonts, 0);
                } catch (Throwable t) {
                    Trace.endSection();
                    throw t;
                }
                Trace.endSection();
                // A failed mapping or a null typeface both end in the same "Unable to open file."
                // exception, which is then reported to onFailed.
                MappedByteBuffer buffer = BufferUtils.map(fontRequestConfig.context, result.path);
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadata = new EmojiMetadata(typeface, BufferUtils.readMetadata(buffer));
                } catch (Throwable t) {
                    Trace.endSection();
                    throw t;
                }
                Trace.endSection();
            } catch (Throwable t) {
                Trace.endSection();
                throw t;
            }
            Trace.endSection();
            // The callback is read again under the lock because it may have been cleared during
            // the fetch; if it is null, the metadata is dropped, but onFinished still runs.
            synchronized (fontRequestConfig.lock) {
                EmojiCompatLoader callback = fontRequestConfig.callback;
                if (callback != null) {
                    callback.onLoaded(metadata);
                }
            }
            fontRequestConfig.onFinished();
        } catch (Throwable t) {
            // Catching Throwable means errors as well as exceptions reach onFailed, and loading is
            // marked finished either way.
            synchronized (fontRequestConfig.lock) {
                EmojiCompatLoader callback2 = fontRequestConfig.callback;
                if (callback2 != null) {
                    callback2.onFailed(t);
                }
            }
            fontRequestConfig.onFinished();
        }
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                ((PendingTask) this.target).runPending();
                break;
            case 1: {
                // ON_PAUSE is sent only when no activity is resumed, and ON_STOP only when none is
                // started and pause was already sent, so stop never comes before pause. Example:
                // resumedCounter 0 and startedCounter 1 send pause only.
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry registry = lifecycleOwner.registry;
                if (lifecycleOwner.resumedCounter == 0) {
                    lifecycleOwner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleOwner.stopSent = true;
                }
                break;
            }
            case 2:
                FirebaseInstallations.ensureId((FirebaseInstallations) this.target);
                break;
            case 3: {
                DeferredRunner runner = (DeferredRunner) this.target;
                // The action is cleared only after it returns, so an action that throws stays
                // pending.
                Runnable runnable = runner.pendingAction;
                if (runnable != null) {
                    runnable.run();
                    runner.pendingAction = null;
                }
                break;
            }
            case 4:
                Ticker.tick((Ticker) this.target);
                break;
            case 5: {
                Lease lease = (Lease) this.target;
                ArrayList pending = lease.pending;
                // Drains the queue from its head while no owner holds the lease. An action that
                // sets an owner stops the loop and leaves the rest queued, and because removal
                // follows the run, a throwing action stays at the head.
                while (!pending.isEmpty() && lease.owner == null) {
                    ((QueuedTask) pending.get(0)).action.run();
                    pending.remove(0);
                }
                break;
            }
            case 6: {
                ReceiverRegistration receiverRegistration = (ReceiverRegistration) this.target;
                receiverRegistration.context.unregisterReceiver(receiverRegistration.receiver);
                break;
            }
            case 7: {
                ConnectionReceiver connectionReceiver = (ConnectionReceiver) this.target;
                // The controller is updated with (3, false) only while the receiver's state is
                // active; otherwise nothing happens.
                if (connectionReceiver.state.active) {
                    connectionReceiver.controller.delegate.update(3, false);
                }
                break;
            }
            case 8: {
                EmojiMetadata metadata = (EmojiMetadata) this.target;
                // Nothing is done on this thread: a ListenerEvent with id 13 is handed to the
                // metadata's own executor.
                metadata.executor.execute(new ListenerEvent(metadata, 13));
                break;
            }
            case 9: {
                ChannelSink channelSink = (ChannelSink) this.target;
                EventChannel.EventSink eventSink = channelSink.eventSink;
                ConnectivityManager manager = channelSink.source.manager;
                // Converts the capabilities of the currently active network and sends them to the
                // Flutter event sink as a success event.
                eventSink.success(Transform.fromCapabilities(manager.getNetworkCapabilities(manager.getActiveNetwork())));
                break;
            }
            case 10: {
                BandwidthMeterHolder holder = (BandwidthMeterHolder) this.target;
                // If the holder's reference yields no listener, the whole update is skipped.
                BandwidthListener listener = holder.meterRef.get();
                if (listener != null) {
                    int networkType = holder.networkTypeProvider.getNetworkType();
                    BandwidthMeterImpl meter = listener.meter;
                    synchronized (meter) {
                        int previousType = meter.networkType;
                        // Proceeds only if the meter has no type yet (0) or resets on network
                        // change, and also the type differs or the country is still unknown.
                        // Example: previous 0, new 2, passes.
                        if ((previousType == 0 || meter.resetOnNetworkChange)
                                && (previousType != networkType || meter.countryCode == null)) {
                            meter.networkType = networkType;
                            // For types 0, 1 and 8 only the new type is stored; other types also
                            // refresh the country, the estimate and the samples.
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                if (meter.countryCode == null) {
                                    Context context = meter.context;
                                    String countryCode;
                                    TelephonyManager telephonyManager;
                                    String networkCountryIso;
                                    // Uses the network's country ISO from the telephony service
                                    // when available and non-empty, otherwise the default locale's
                                    // country, normalized either way.
                                    if (context != null
                                            && (telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null
                                            && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                        countryCode = Strings.normalize(networkCountryIso);
                                    } else {
                                        countryCode = Strings.normalize(Locale.getDefault().getCountry());
                                    }
                                    meter.countryCode = countryCode;
                                }
                                meter.bitrateEstimate = meter.estimateFor(networkType);
                                meter.clock.getClass();
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                // The elapsed time is reported only while transfers are active,
                                // otherwise 0, along with the bytes and the new estimate. Example:
                                // transferCount 1, sampleStartMs 1000, now 1500 reports 500;
                                // counters then restart from now.
                                meter.reportSample(meter.transferCount > 0 ? (int) (elapsedRealtime - meter.sampleStartMs) : 0, meter.sampleBytes, meter.bitrateEstimate);
                                meter.sampleStartMs = elapsedRealtime;
                                meter.sampleBytes = 0L;
                                meter.transferredBytes = 0L;
                                meter.transferredMs = 0L;
                                // Empties the sample window and resets its sort order to -1 and
                                // its next index and total weight to 0.
                                SampleWindow sampleWindow = meter.sampleWindow;
                                sampleWindow.samples.clear();
                                sampleWindow.sortOrder = -1;
                                sampleWindow.nextIndex = 0;
                                sampleWindow.totalWeight = 0;
                            }
                        }
                    }
                }
                break;
            }
            case 11:
                ((Controller) this.target).delegate.refresh();
                break;
            case 12:
                ((RefCounter) this.target).count--;
                break;
            case 13:
                Scheduler.runScheduled((Scheduler) this.target);
                break;
            case 14:
                PlatformViewsController.step((PlatformViewsController) this.target);
                break;
            case 15: {
                AudioSessionOwner owner = (AudioSessionOwner) this.target;
                AudioSessionState sessionState = owner.sessionState;
                Context context = owner.context;
                int generatedId = AudioServices.getAudioManager(context).generateAudioSessionId();
                // generateAudioSessionId returns AudioManager.ERROR on failure, and that is stored
                // as 0.
                Integer sessionId = (Integer) (sessionState.sessionId = generatedId == AudioManager.ERROR ? 0 : generatedId);
                // The callback carries the session state and the stored id, which is 0 if
                // generation failed.
                Callback callback = new Callback(sessionState, sessionId, 0);
                MessageQueueHolder messageQueueHolder = sessionState.queue;
                // Only post while the handler's thread is still running.
                if (messageQueueHolder.handler.getLooper().getThread().isAlive()) {
                    messageQueueHolder.send(callback);
                }
                break;
            }
            case 16: {
                AnalyticsCollector analyticsCollector = ((PlayerCore) this.target).analytics;
                // Stamps event 1034 with the collector's current event time and an EventRunnable
                // with id 11.
                analyticsCollector.sendEvent(analyticsCollector.currentEventTime(), 1034, new EventRunnable(11));
                break;
            }
            case 17: {
                PendingMessage message = (PendingMessage) this.target;
                try {
                    synchronized (message) {
                    }
                    try {
                        // The finally block marks the message processed whether or not delivery
                        // throws.
                        message.target.deliver(message.type, message.payload);
                    } finally {
                        message.markProcessed(true);
                    }
                } catch (PlayerException e) {
                    // Only PlayerException is caught here; it is logged and passed to
                    // Errors.propagate, while other exceptions leave run().
                    Logger.warn("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    Errors.propagate(e);
                }
                break;
            }
            case 18: {
                AnalyticsCollector analyticsCollector = (AnalyticsCollector) this.target;
                // Event 1028 is sent before the listeners are released, so it can still reach
                // them.
                analyticsCollector.sendEvent(analyticsCollector.currentEventTime(), 1028, new EventRunnable(20));
                analyticsCollector.listeners.release();
                break;
            }
            case 19:
                ((EventDispatcher) this.target).dispatch(-1, new EventAction(19));
                break;
            case 20: {
                OutputTracker outputTracker = (OutputTracker) this.target;
                // The threshold is 300000 ms, five minutes. Example: 299999 does nothing, while
                // 300000 flags the renderer for a reset and restarts the count at 0.
                if (outputTracker.elapsedMs >= 300000L) {
                    ((OutputRenderer) outputTracker.listener.owner).needsReset = true;
                    outputTracker.elapsedMs = 0L;
                }
                break;
            }
            case 21:
                ((QueuedWork) this.target).process();
                break;
            case 22:
                loadEmojiMetadata();
                break;
            case 23: {
                PendingCounter counter = (PendingCounter) this.target;
                synchronized (counter.lock) {
                    if (!counter.released) {
                        // Released counters are left untouched. Example: remaining 1 becomes 0 and
                        // completes; remaining 0 becomes -1 and records an IllegalStateException
                        // instead. The nested lock is the same monitor, so re-entering it is
                        // allowed.
                        long remaining = counter.remaining - 1L;
                        counter.remaining = remaining;
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                IllegalStateException error = new IllegalStateException();
                                synchronized (counter.lock) {
                                    counter.error = error;
                                }
                            } else {
                                counter.complete();
                            }
                        }
                    }
                }
                break;
            }
            case 24: {
                Activity activity = (Activity) this.target;
                // Finishing activities are skipped entirely.
                if (!activity.isFinishing()) {
                    Handler handler = RecreateHelper.mainHandler;
                    Method method = RecreateHelper.relaunchMethod;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 on, the framework recreate is used directly.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        // The relaunch path needs a stop method, and on API 26/27 also the
                        // relaunch method; if these are missing, control falls to the plain
                        // recreate below.
                        if (((sdkInt != Build.VERSION_CODES.O && sdkInt != Build.VERSION_CODES.O_MR1) || method != null)
                                && (RecreateHelper.stopMethod != null || RecreateHelper.stopMethodLegacy != null)) {
                            try {
                                // The token and main-thread objects are read by reflection; if
                                // either is null, or any Throwable occurs, control falls through
                                // to the plain recreate.
                                Object token = RecreateHelper.tokenField.get(activity);
                                if (token != null) {
                                    Object mainThread = RecreateHelper.mainThreadField.get(activity);
                                    if (mainThread != null) {
                                        Application application = activity.getApplication();
                                        RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                        // The callbacks are registered and step 6 is posted before
                                        // the relaunch, and step 7 is posted in finally, so it is
                                        // queued even when the relaunch throws.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        handler.post(new RecreateStep(6, callbacks, token));
                                        try {
                                            if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) {
                                                // On API 26/27 the reflective relaunch is invoked
                                                // with the token; other versions below 28 call
                                                // recreate while the callbacks are registered. If
                                                // the invoke throws, step 7 is still posted and the
                                                // plain recreate follows.
                                                method.invoke(mainThread, token, null, null, 0, false, null, null, false, false);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new RecreateStep(7, application, callbacks));
                                        }
                                        // Relaunch succeeded, no plain recreate needed.
                                        break;
                                    }
                                }
                            } catch (Throwable unused) {
                            }
                        }
                        // Fallback when the relaunch path is unavailable or failed.
                        activity.recreate();
                    }
                }
                break;
            }
            default:
                ((HandlerThread) this.target).quit();
                break;
        }
    }
}
