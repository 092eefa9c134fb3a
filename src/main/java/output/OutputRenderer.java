/*
 * Carries one flag that marks the renderer as needing a reset.
 */
package output;

/** A renderer that may be flagged for reset. */
public final class OutputRenderer {
    public boolean needsReset;
}
