/*
 * An Executor that posts each command to handler, so commands run one at a time, in order, on its
 * thread.
 */
package executor;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs tasks on a handler's thread. */
public final class TaskExecutor implements Executor {
    public Handler handler;

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
