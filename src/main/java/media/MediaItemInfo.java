package media;

/** The media item being played. */
public final class MediaItemInfo {
}
