// Stand-in for androidx.media3.ui.PlayerControlView (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.ui;

public final class PlayerControlView {
    public static void c(PlayerControlView view) {
    }
}
