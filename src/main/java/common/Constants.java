package common;

/** Shared constants. */
public final class Constants {
    public static String tag = "Player";

    private Constants() {
    }
}
