/*
 * Handles a click on one card of the aspect-ratio dialog. It sets the player activity's aspect
 * mode to this card's fixed mode, then calls the activity's static helper with both cards and both
 * labels so the highlight can be redrawn.
 */
package app.core;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevia.app.player.NativePlayerActivity;

/** A card of the aspect-ratio dialog: applies its mode (0 fit, 1 fill) and moves the highlight; the dialog stays open. */
public final class AspectCardClickListener implements View.OnClickListener {
    public final NativePlayerActivity activity;
    public final LinearLayout cardFit;
    public final LinearLayout cardFill;
    public final TextView fitLabel;
    public final TextView fillLabel;
    /**
     * Fixed for each instance, so each card has its own listener and a click always applies that
     * card's mode rather than toggling.
     */
    public final int mode;

    public AspectCardClickListener(NativePlayerActivity activity, Dialog dialog, LinearLayout cardFit, LinearLayout cardFill, TextView fitLabel, TextView fillLabel, int mode) {
        this.activity = activity;
        this.cardFit = cardFit;
        this.cardFill = cardFill;
        this.fitLabel = fitLabel;
        this.fillLabel = fillLabel;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        activity.setAspectMode(mode);
        NativePlayerActivity.updateAspectCards(activity, cardFit, cardFill, fitLabel, fillLabel);
    }
}
