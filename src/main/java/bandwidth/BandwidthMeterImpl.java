/*
 * Holds the state of a bandwidth estimate: transfer counters, a window of samples and an initial
 * estimate for each network type. estimateFor falls back to DEFAULT_ESTIMATE for a type with no
 * entry. reportSample records a bitrate only when the report carries something new.
 */
package bandwidth;

import android.content.Context;

import java.util.HashMap;

/** Estimates bandwidth from transfer samples, starting from an initial estimate per network type. */
public final class BandwidthMeterImpl {
    public static final long DEFAULT_ESTIMATE = 1_000_000L;

    public Context context;
    public final Object clock = new Object();
    public int networkType;
    public boolean resetOnNetworkChange;
    public String countryCode;
    public long bitrateEstimate;
    public int transferCount;
    public long sampleStartMs;
    public long sampleBytes;
    public long transferredBytes;
    public long transferredMs;
    public long lastReportedBitrate;
    public final SampleWindow sampleWindow = new SampleWindow();
    public final HashMap<Integer, Long> initialEstimates = new HashMap<>();

    public long estimateFor(int type) {
        Long estimate = initialEstimates.get(type);
        // For example, with an entry only for type 2, estimateFor(5) returns 1,000,000.
        return estimate != null ? estimate : DEFAULT_ESTIMATE;
    }

    public void reportSample(int elapsedMs, long bytes, long bitrate) {
        // Skips a report with zero time, zero bytes and an unchanged bitrate. A report of 0 ms and
        // 0 bytes with bitrate 2000 after 1000 is still recorded.
        if (elapsedMs == 0 && bytes == 0 && bitrate == lastReportedBitrate) {
            return;
        }
        lastReportedBitrate = bitrate;
    }
}
