// Stand-in for androidx.media3.common.Player (media3 is not on the class path): the state constants
// and the listener the player screen registers.
package androidx.media3.common;

public interface Player {
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    void play();

    void pause();

    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onPlayerError(PlaybackException error) {
        }
    }
}
