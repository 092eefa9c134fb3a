/*
 * A subscriber's key, its owning binding, and a hook run before it is attached.
 */
package subscriptions;

import binding.Binding;

/** A subscriber's place: its key, its binding, and what runs before it is attached. */
public final class Holder {
    public Runnable beforeAttach;
    public Binding owner;
    public Object key;

    public Object key() {
        return key;
    }
}
