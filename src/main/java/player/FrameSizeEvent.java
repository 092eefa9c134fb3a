/*
 * An immutable event that carries one new frame size to listeners.
 */
package player;

import media.FrameSize;

/** Tells the listeners of a new frame size. */
public final class FrameSizeEvent {
    public final FrameSize size;

    public FrameSizeEvent(FrameSize size) {
        this.size = size;
    }
}
