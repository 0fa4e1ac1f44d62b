// Stand-in for androidx.media3.ui.LegacyPlayerControlView (media3 is not on the class path): the members HideControlsTask calls.
package androidx.media3.ui;

public final class LegacyPlayerControlView {
    public static void a(LegacyPlayerControlView view) {
    }

    public void hide() {
    }
}
