/*
 * Application-wide activity callbacks that keep one activity and clear it when that same instance
 * is destroyed; all other callbacks do nothing. A non-null activity field therefore means the
 * watched instance has not yet reported onActivityDestroyed. This class never reads or writes the
 * token field.
 */
package activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Watches an activity that is being recreated, and drops it once it is destroyed. */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Activity activity;
    public Object token;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Compared by identity, so destroying another instance of the same activity class leaves
        // the field set.
        if (destroyed == activity) {
            activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle state) {
    }
}
