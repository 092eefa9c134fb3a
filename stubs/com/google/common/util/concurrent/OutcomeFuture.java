// Stand-in for a future class of an app built on Guava; not Guava, whose AbstractFuture it uses.
package com.google.common.util.concurrent;

import futures.FutureOutcome;

/** A future completed from another future or from an outcome. */
public final class OutcomeFuture extends AbstractFuture<Object> {
    public void setFrom(ListenableFuture future) {
        setFuture(future);
    }

    public void complete(FutureOutcome outcome) {
        if (outcome.failure != null) {
            setException(outcome.failure);
        } else {
            set(outcome.value);
        }
    }
}
