package events;

/** An event waiting for delivery. */
public final class QueuedEvent {
}
