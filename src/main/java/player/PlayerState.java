/*
 * Gives code that holds only this object a way to reach the player core.
 */
package player;

/** Reaches the player core. */
public final class PlayerState {
    public PlayerCore core;
}
