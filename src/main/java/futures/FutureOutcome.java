/*
 * A mutable holder whose value and failure fields are both null until set.
 */
package futures;

/** A finished computation: its value, or its failure. */
public final class FutureOutcome {
    public Object value;
    public Throwable failure;
}
