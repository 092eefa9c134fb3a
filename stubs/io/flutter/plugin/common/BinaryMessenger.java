// Stand-in for the Flutter engine's BinaryMessenger; not that engine.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Carries encoded messages between the host and Dart over named channels. */
public interface BinaryMessenger {
    /** Sends a message; the callback gets the reply, null when no handler answers. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets the handler of a channel, or clears it with null. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Handles the messages of one channel. */
    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /** Takes a reply. */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
