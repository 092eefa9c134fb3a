/*
 * Links a subscriber's holder to its value consumer and its after-attach hook.
 */
package subscriptions;

import mediautil.ValueConsumer;

/** Takes the dispatcher's value while active. */
public final class Subscriber {
    public Holder holder;
    public Runnable afterAttach;
    public ValueConsumer consumer;
}
