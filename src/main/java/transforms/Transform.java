/*
 * Holds a value, the handler it is relayed on, and the consumer that takes it.
 */
package transforms;

import mediautil.ValueConsumer;

/** A value, the handler it is relayed on, and its consumer. */
public final class Transform {
    public Object value;
    public Object handler;
    public ValueConsumer consumer;
}
