/*
 * Restyles the channel browser's close button when its focus changes. It scales the view to 112%
 * while focused and, when the background is a GradientDrawable, thickens and whitens its outline.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.selvevia.app.player.NativePlayerActivity;

/** Focus look of the channel browser's close button: enlarged with a bright ring while focused. */
public final class CloseButtonFocusListener implements View.OnFocusChangeListener {
    public final float density;

    public CloseButtonFocusListener(NativePlayerActivity activity, float density) {
        this.density = density;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        float scale = hasFocus ? 1.12f : 1f;
        v.setScaleX(scale);
        v.setScaleY(scale);
        // Other background types keep their look. The stroke width is dp times density, e.g.
        // density 2 gives 4 px when focused and 2 px otherwise.
        if (v.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) v.getBackground()).setStroke((int) ((hasFocus ? 2 : 1) * density),
                    hasFocus ? Color.WHITE : Color.parseColor("#2FFFFFFF"));
        }
    }
}
