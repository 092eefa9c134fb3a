/*
 * Describes a local emoji font file and the loader to notify. fetchFonts checks that the file
 * exists, and onFinished drops the callback while holding lock.
 */
package emoji;

import android.content.Context;

import java.io.File;

import font.FontResult;
import loader.EmojiCompatLoader;
import request.FontHelper;

/** Where the emoji font is fetched from, and who hears the outcome. */
public final class FontRequestConfig {
    public final Object lock = new Object();
    public EmojiCompatLoader callback;
    public FontHelper fontHelper = new FontHelper();
    public Context context;
    public String fontPath;

    /** Status 0 with the path when the font file exists, else status 1. */
    public FontResult fetchFonts() {
        // isFile is false for a missing path or a directory, which gives status 1 with the same
        // path. A null fontPath makes new File throw NullPointerException.
        return new FontResult(new File(fontPath).isFile() ? 0 : 1, fontPath);
    }

    public void onFinished() {
        synchronized (lock) {
            callback = null;
        }
    }
}
