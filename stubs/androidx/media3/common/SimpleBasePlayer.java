// Stand-in for androidx.media3.common.SimpleBasePlayer (media3 is not on the class path): the lambda bodies the project's listener glue calls.
package androidx.media3.common;

public abstract class SimpleBasePlayer {
    public static void p(SimpleBasePlayer player, Object state) {
    }

    public static void d(Tracks tracks, Player.Listener listener) {
    }

    public static void F(MediaMetadata metadata, Player.Listener listener) {
    }

    public static void s(SimpleBasePlayer player, Player.Listener listener, FlagSet flags) {
    }
}
