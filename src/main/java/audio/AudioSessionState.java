/*
 * A Callback with id 0, posted through queue, passes its value to listener.accept on the handler's
 * thread.
 */
package audio;

import common.MessageQueueHolder;
import mediautil.ValueConsumer;

/** The current audio session id, and who hears of a new one. */
public final class AudioSessionState {
    public Object sessionId;
    public MessageQueueHolder queue;
    public ValueConsumer listener;
}
