/*
 * A Runnable that switches on id. Only id 13 does anything: it casts target to EmojiMetadata and
 * calls that metadata's listener.onLoaded with it.
 */
package app.dispatch2;

/** Runs one listener call, chosen by id, on the target. */
public final class ListenerEvent implements Runnable {
    public final Object target;
    public final int id;

    public ListenerEvent(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 13: {
                // A target of another type throws ClassCastException; a null listener throws
                // NullPointerException.
                EmojiMetadata metadata = (EmojiMetadata) target;
                metadata.listener.onLoaded(metadata);
                break;
            }
        }
    }
}
