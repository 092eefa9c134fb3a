// Stand-in for a runnable class of an app built on Guava; not Guava.
package com.google.common.util.concurrent;

import android.app.Application;

import activity.RecreateCallbacks;

/** Finishes a manual activity recreation, the step chosen by id. */
public final class n0_2 implements Runnable {
    public final int id;
    public final Object a;
    public final Object b;

    public n0_2(int id, Object a, Object b) {
        this.id = id;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (id) {
            case 6:
                ((RecreateCallbacks) a).token = b;
                break;
            case 7:
                ((Application) a).unregisterActivityLifecycleCallbacks((RecreateCallbacks) b);
                break;
        }
    }
}
