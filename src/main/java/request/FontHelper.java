package request;

/** Helps fetch fonts. */
public final class FontHelper {
}
