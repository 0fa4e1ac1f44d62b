package app.core;

import android.content.DialogInterface;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Row click of a track dialog: runs the action at the picked position and closes the dialog. */
public final class TrackPickCallback implements DialogInterface.OnClickListener {
    public final List<? extends Function0<Unit>> actions;

    /** kind (0 quality, 1 audio) is already in each action. */
    public TrackPickCallback(int kind, List<? extends Function0<Unit>> actions) {
        this.actions = actions;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        if (position >= 0 && position < actions.size()) {
            actions.get(position).invoke();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
