/*
 * Caches the system AudioManager in a shared static field and fetches it on the first call.
 */
package system;

import android.content.Context;
import android.media.AudioManager;

import audio.AudioHolder;

/** Reaches the shared AudioManager. */
public final class AudioServices {
    private AudioServices() {
    }

    public static AudioManager getAudioManager(Context context) {
        // Only the first call's context is used to fetch the manager; later calls return the
        // cached one, whatever context they pass.
        if (AudioHolder.audioManager == null) {
            AudioHolder.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return AudioHolder.audioManager;
    }
}
