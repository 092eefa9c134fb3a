/*
 * A single query that reports whether a binding is currently active.
 */
package subscriptions;

/** Tells whether a binding is active. */
public interface BindingState {
    boolean isActive();
}
