/*
 * Pairs the audio session state with the context used to make new sessions.
 */
package player;

import android.content.Context;

import audio.AudioSessionState;

/** Owns the audio session state, and the context to make new sessions in. */
public final class AudioSessionOwner {
    public AudioSessionState sessionState;
    public Context context;
}
