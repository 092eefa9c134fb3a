/*
 * A Runnable that MessageQueueHolder posts to a handler. For id 0 it casts target to
 * AudioSessionState and passes value to that state's listener on the handler's thread. Other ids
 * do nothing.
 */
package common;

import audio.AudioSessionState;

/** Hands a value to the target, the action chosen by id. */
public final class Callback implements Runnable {
    public final Object target;
    public final Object value;
    public final int id;

    public Callback(Object target, Object value, int id) {
        this.target = target;
        this.value = value;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 0:
                ((AudioSessionState) target).listener.accept(value);
                break;
        }
    }
}
