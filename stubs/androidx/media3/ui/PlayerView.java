// Stand-in for androidx.media3.ui.PlayerView (media3 is not on the class path): a plain FrameLayout
// that keeps its player and resize mode; it renders nothing.
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context) {
        super(context);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    /** Library-internal artwork lambda target; the stand-in shows no artwork. */
    public static void a(PlayerView view, Bitmap artwork) {
    }
}
