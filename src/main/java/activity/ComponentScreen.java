/*
 * Forwards each Activity lifecycle callback to a LifecycleRegistry, so observers such as
 * LifecycleHook receive the same events. The upward events (create, start, resume) are sent after
 * the super call. The downward events (pause, stop, destroy) are sent before it. Observers
 * therefore see the activity already in the new state on the way up, and still in the old state on
 * the way down.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** An activity whose lifecycle can be observed. */
public class ComponentScreen extends Activity implements LifecycleOwner {
    /**
     * Owned by this activity and returned by getLifecycle; it stays at INITIALIZED until onCreate
     * sends ON_CREATE.
     */
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
