/*
 * Forwards runnables to a handler's thread; the handler must be set before post.
 */
package mediautil;

import android.os.Handler;

/** Posts work to a handler's thread. */
public final class HandlerWrapper {
    public Handler handler;

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
