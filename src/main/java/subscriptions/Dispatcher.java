/*
 * Keeps the active and waiting subscribers, a map by key, and the current value; process hands
 * that value to one subscriber.
 */
package subscriptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** Hands its value to active subscribers. */
public final class Dispatcher {
    public final Set<Subscriber> active = new HashSet<>();
    public final Set<Subscriber> waiting = new HashSet<>();
    public final HashMap byKey = new HashMap();
    public Object value;

    public void process(Subscriber subscriber) {
        // The value goes to the subscriber as it stands, null included, and the subscriber's
        // consumer must be set.
        subscriber.consumer.accept(value);
    }
}
