/*
 * A callback with no arguments, run once the shared AudioManager has been set.
 */
package mediautil;

/** Told once the shared AudioManager is set. */
public interface BecomingNoisyReceiver {
    void onAudioManagerReady();
}
