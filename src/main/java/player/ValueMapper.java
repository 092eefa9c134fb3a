/*
 * A single-method function that maps one untyped value to another.
 */
package player;

/** Maps a value. */
public interface ValueMapper {
    Object apply(Object value);
}
