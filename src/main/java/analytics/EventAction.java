/*
 * Holds only an integer id that names the event.
 */
package analytics;

/** An analytics event handed to the listeners, named by id. */
public final class EventAction {
    public final int id;

    public EventAction(int id) {
        this.id = id;
    }
}
