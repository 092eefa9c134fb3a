package media;

/** A video frame size. */
public final class FrameSize {
}
