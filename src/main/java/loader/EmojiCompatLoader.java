/*
 * Builds a Typeface from the first fetched font file and records whichever outcome, metadata or
 * failure, is reported back. ListenerEvent with id 13 calls onLoaded.
 */
package loader;

import android.content.Context;
import android.graphics.Typeface;

import app.dispatch2.EmojiMetadata;
import font.FontResult;

/** Makes typefaces from fetched fonts, and keeps the outcome of an emoji load. */
public class EmojiCompatLoader {
    public EmojiMetadata metadata;
    public Throwable failure;

    public Typeface createTypeface(Context context, FontResult[] fonts, int style) {
        // Only fonts[0] is read, so an empty array throws ArrayIndexOutOfBoundsException.
        // Typeface.create applies style to the file's typeface.
        return Typeface.create(Typeface.createFromFile(fonts[0].path), style);
    }

    public void onLoaded(EmojiMetadata metadata) {
        this.metadata = metadata;
    }

    public void onFailed(Throwable failure) {
        this.failure = failure;
    }
}
