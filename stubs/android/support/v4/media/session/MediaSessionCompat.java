// Stand-in for android.support.v4.media.session.MediaSessionCompat (the support library is not on the class path): the token whose field l holds the framework MediaSession.Token.
package android.support.v4.media.session;

public class MediaSessionCompat {
    public static final class Token {
        public Object l;
    }
}
