package mediautil;

import android.os.Build;

/** Shared constants. */
public final class Constants {
    public static final String deviceSummary =
            Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private Constants() {
    }
}
