/*
 * Records the context a receiver was registered on, the receiver itself, and whether it is active.
 */
package system;

import android.content.Context;

/** Where a connection receiver is registered, and whether it is active. */
public final class ReceiverRegistration {
    public Context context;
    public ConnectionReceiver receiver;
    public boolean active;
}
