// Stand-in for androidx.media3.ui.PlayerView (media3 is not on the class path): a plain FrameLayout
// that keeps its resize mode; it renders nothing.
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context) {
        super(context);
    }

    /** Nothing is rendered, so the player is not kept. */
    public void setPlayer(Player player) {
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
