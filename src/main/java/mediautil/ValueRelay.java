/*
 * A runnable that, for id 1, hands its value to its transform's consumer; other ids do nothing.
 */
package mediautil;

import transforms.Transform;

/** Relays a value to the transform's consumer, the action chosen by id. */
public final class ValueRelay implements Runnable {
    public final Transform transform;
    public final Object value;
    public final int id;

    public ValueRelay(Transform transform, Object value, int id) {
        this.transform = transform;
        this.value = value;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 1:
                // The transform's consumer must be set before run, or this line throws.
                transform.consumer.accept(value);
                break;
        }
    }
}
