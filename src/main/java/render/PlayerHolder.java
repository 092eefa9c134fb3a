/*
 * Holds the player state, which in turn reaches the player core.
 */
package render;

import player.PlayerState;

/** Reaches the player's state. */
public final class PlayerHolder {
    public PlayerState state;
}
