package player;

/** An event from a media source. */
public final class MediaSourceEvent {
}
