package app.core;

import android.widget.PopupWindow;

/**
 * Dismisses the presenter's popup if it is still showing.
 */
public final class DismissTask implements Runnable {
    public final PopupPresenter presenter;

    public DismissTask(PopupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        PopupWindow popup = presenter.popup;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
