package app.core;

/**
 * A player's state as a whole, handed to the player stand-in by TaskRunner 26 (media3's
 * SimpleBasePlayer.State in the host library).
 */
public final class PlayerState {
}
