/*
 * A one-method callback with no arguments and no result.
 */
package handlers;

/** Told when a call's work is done. */
public interface ApiHandler {
    void finish();
}
