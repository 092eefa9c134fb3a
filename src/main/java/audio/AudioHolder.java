/*
 * A static slot shared process-wide, null until something assigns it.
 */
package audio;

import android.media.AudioManager;

/** The AudioManager shared by the player's parts. */
public final class AudioHolder {
    public static AudioManager audioManager;

    private AudioHolder() {
    }
}
