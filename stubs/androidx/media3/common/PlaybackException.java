// Stand-in for androidx.media3.common.PlaybackException (media3 is not on the class path).
package androidx.media3.common;

public class PlaybackException extends Exception {
    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
