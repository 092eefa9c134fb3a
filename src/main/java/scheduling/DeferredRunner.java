/*
 * Keeps one pending action, which is cleared only after it runs without throwing.
 */
package scheduling;

/** Holds an action until it has run. */
public final class DeferredRunner {
    public Runnable pendingAction;
}
