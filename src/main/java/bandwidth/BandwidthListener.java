/*
 * Points to the meter it serves; BandwidthMeterHolder holds this listener only weakly.
 */
package bandwidth;

/** Hears of network changes for one bandwidth meter. */
public final class BandwidthListener {
    public BandwidthMeterImpl meter;
}
