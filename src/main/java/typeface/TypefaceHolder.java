/*
 * Shares one EmojiCompatLoader, created when the class is first loaded.
 */
package typeface;

import loader.EmojiCompatLoader;

/** The shared typeface loader. */
public final class TypefaceHolder {
    public static final EmojiCompatLoader loader = new EmojiCompatLoader();

    private TypefaceHolder() {
    }
}
