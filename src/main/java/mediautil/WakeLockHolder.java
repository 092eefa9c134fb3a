/*
 * Holds the wake-lock keeper in one untyped, mutable field.
 */
package mediautil;

/** Holds the wake-lock keeper. */
public final class WakeLockHolder {
    public Object keeper;
}
