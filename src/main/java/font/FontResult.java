/*
 * An immutable fetch outcome: FontRequestConfig.fetchFonts creates it, and
 * EmojiCompatLoader.createTypeface reads its path.
 */
package font;

/** The outcome of a font fetch: a status (0 is OK) and the font file's path. */
public final class FontResult {
    public final int statusCode;
    public final String path;

    public FontResult(int statusCode, String path) {
        this.statusCode = statusCode;
        this.path = path;
    }
}
