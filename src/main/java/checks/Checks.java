/*
 * checkState throws an IllegalStateException with no message when its condition is false.
 */
package checks;

/** Precondition checks. */
public final class Checks {
    private Checks() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
