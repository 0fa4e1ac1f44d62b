/*
 * Keeps the one dialog it was built with and dismisses it on every click of the view it listens
 * to.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

/** Closes its dialog on click. */
public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
