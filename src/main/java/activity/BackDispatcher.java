/*
 * Shares one screen's back dispatcher; LifecycleHook with id 0 fills the field when ON_CREATE
 * arrives.
 */
package activity;

import android.window.OnBackInvokedDispatcher;

/** Holds the back dispatcher of a screen once it is created. */
public final class BackDispatcher {
    public OnBackInvokedDispatcher invoker;
}
