/*
 * warn passes tag, message and throwable straight to android.util.Log.w.
 */
package common;

import android.util.Log;

/** Logging. */
public final class Logger {
    private Logger() {
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
