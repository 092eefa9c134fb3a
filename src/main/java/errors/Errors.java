/*
 * propagate never returns normally.
 */
package errors;

/** Rethrows throwables unchecked. */
public final class Errors {
    private Errors() {
    }

    public static void propagate(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        // Checked throwables are wrapped; for example, an IOException comes out as a
        // RuntimeException whose cause is that IOException.
        throw new RuntimeException(throwable);
    }
}
