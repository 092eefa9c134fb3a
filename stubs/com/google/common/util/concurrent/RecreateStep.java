// Stand-in for a runnable class of an app built on Guava; not Guava.
package com.google.common.util.concurrent;

import android.app.Application;

import activity.RecreateCallbacks;

/** Finishes a manual activity recreation, the step chosen by id. */
public final class RecreateStep implements Runnable {
    public final int id;
    public final Object target;
    public final Object argument;

    public RecreateStep(int id, Object target, Object argument) {
        this.id = id;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (id) {
            case 6:
                ((RecreateCallbacks) target).token = argument;
                break;
            case 7:
                ((Application) target).unregisterActivityLifecycleCallbacks((RecreateCallbacks) argument);
                break;
        }
    }
}
