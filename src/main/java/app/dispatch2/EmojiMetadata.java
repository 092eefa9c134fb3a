/*
 * Pairs a loaded emoji Typeface with its font tables keyed by tag, as BufferUtils.readMetadata
 * returns them. ListenerEvent with id 13 passes this object to listener.onLoaded.
 */
package app.dispatch2;

import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.Executor;

import loader.EmojiCompatLoader;

/** A loaded emoji font: its typeface and its OpenType tables by tag. */
public final class EmojiMetadata {
    public final Typeface typeface;
    public final Map<String, ByteBuffer> tables;
    public Executor executor;
    public EmojiCompatLoader listener;

    public EmojiMetadata(Typeface typeface, Map<String, ByteBuffer> tables) {
        this.typeface = typeface;
        this.tables = tables;
    }
}
