/*
 * Calls every listener synchronously, in the order they were added, on the dispatching thread.
 * send behaves exactly like dispatch.
 */
package common;

import java.util.ArrayList;

/** Hands events to its listeners until it is released. */
public final class EventDispatcher {
    public final ArrayList<Listener> listeners = new ArrayList<>();

    /** Hears each event with its flag. */
    public interface Listener {
        void onEvent(int flag, Object event);
    }

    public void dispatch(int flag, Object event) {
        for (Listener listener : listeners) {
            listener.onEvent(flag, event);
        }
    }

    public void send(int flag, Object event) {
        dispatch(flag, event);
    }

    public void release() {
        // After release, dispatch reaches no one until listeners are added again.
        listeners.clear();
    }
}
