/*
 * normalize uppercases with Locale.US, so the result never depends on the device locale.
 */
package format;

import java.util.Locale;

/** String helpers. */
public final class Strings {
    private Strings() {
    }

    public static String normalize(String text) {
        return text.toUpperCase(Locale.US);
    }
}
