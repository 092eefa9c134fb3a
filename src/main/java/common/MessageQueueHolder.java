/*
 * send posts a Callback to handler, so it runs later on that handler's thread; handler must be set
 * first.
 */
package common;

import android.os.Handler;

/** Posts callbacks to a handler's thread. */
public final class MessageQueueHolder {
    public Handler handler;

    public void send(Callback callback) {
        handler.post(callback);
    }
}
