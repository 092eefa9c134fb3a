/*
 * A value key for a media period, so it can key hash maps and sets. Two keys are equal when their
 * uid and ad group index both match; a null uid is allowed.
 */
package app.dispatch2;

import java.util.Objects;

/** Identifies a media period by its uid and, for an ad, its ad group (-1 when it is not an ad). */
public final class MediaPeriodKey {
    public final Object periodUid;
    public final int adGroupIndex;

    public MediaPeriodKey(Object periodUid, int adGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
    }

    public boolean isAd() {
        // Only -1 marks content; any other value, including other negatives, counts as an ad.
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaPeriodKey
                && Objects.equals(periodUid, ((MediaPeriodKey) o).periodUid)
                && adGroupIndex == ((MediaPeriodKey) o).adGroupIndex;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always share a hash.
        return Objects.hash(periodUid, adGroupIndex);
    }
}
