/*
 * Fields only; BandwidthMeterImpl owns one as sampleWindow, and samples is a raw list.
 */
package bandwidth;

import java.util.ArrayList;

/** The recent bandwidth samples that weigh into the estimate. */
public final class SampleWindow {
    public final ArrayList samples = new ArrayList();
    public int sortOrder;
    public int nextIndex;
    public int totalWeight;
}
