/*
 * Observes a lifecycle and, for id 0 only, copies the screen's OnBackInvokedDispatcher into the
 * shared BackDispatcher when ON_CREATE arrives; every other id or event does nothing.
 */
package activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Acts on lifecycle events, the action chosen by id. */
public final class LifecycleHook implements LifecycleEventObserver {
    public final int id;
    public final BackDispatcher dispatcher;
    public final ComponentScreen screen;

    public LifecycleHook(int id, BackDispatcher dispatcher, ComponentScreen screen) {
        this.id = id;
        this.dispatcher = dispatcher;
        this.screen = screen;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (id) {
            case 0:
                if (event == Lifecycle.Event.ON_CREATE) {
                    // Runs on every ON_CREATE, so a later create overwrites the stored dispatcher
                    // with the screen's current one.
                    dispatcher.invoker = screen.getOnBackInvokedDispatcher();
                }
                break;
        }
    }
}
