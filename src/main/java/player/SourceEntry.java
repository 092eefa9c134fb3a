/*
 * Pairs one playlist source with the timeline it contributes.
 */
package player;

import media.MediaTimeline;

/** One media source of the playlist, with its part of the timeline. */
public final class SourceEntry {
    public MediaTimeline timeline;
}
