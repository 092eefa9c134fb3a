/*
 * Holds only an integer id that names the event; it has no run method.
 */
package analytics;

/** An analytics event handed to the listeners, named by id. */
public final class EventRunnable {
    public final int id;

    public EventRunnable(int id) {
        this.id = id;
    }
}
