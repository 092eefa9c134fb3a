/*
 * A single mutable int count that starts at zero.
 */
package control;

/** A count of references. */
public final class RefCounter {
    public int count;
}
