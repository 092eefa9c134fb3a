/*
 * A mutable holder for one value: a period's offset inside its window.
 */
package media;

/** A period's place in its window. */
public final class PeriodInfo {
    public long windowOffsetUs;
}
