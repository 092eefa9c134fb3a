/*
 * Holds the one listener that is told the video's new frame size.
 */
package render;

import media.FrameSize;

/** Holds the listener for video size changes. */
public final class VideoListenerHolder {
    public Listener listener;

    /** Hears the new video size. */
    public interface Listener {
        void onVideoSizeChanged(FrameSize size);
    }
}
