/*
 * Trims trace section names to a fixed maximum length.
 */
package util;

/** Trace helpers. */
public final class ResultWrapper {
    private ResultWrapper() {
    }

    /** The section name cut to the 127 characters a trace section may have. */
    public static String wrap(String name) {
        // A 200-character name keeps its first 127 characters; a name of 127 or fewer passes
        // through unchanged.
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
