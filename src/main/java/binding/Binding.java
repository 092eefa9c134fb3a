/*
 * A single mutable state field that performs no checks of its own.
 */
package binding;

/** A subscriber's binding; its state tells whether it is active. */
public final class Binding {
    public Object state;
}
