/*
 * A mutable record of one update's acknowledgement count, its discontinuity and reason, and its
 * snapshot.
 */
package player;

/** A playback update: acknowledgements, a possible discontinuity, and the new snapshot. */
public final class UpdateInfo {
    public int ackCount;
    public boolean hasDiscontinuity;
    public int discontinuityReason;
    public PlaybackSnapshot snapshot;
}
