package app.core;

import android.os.Handler;
import android.widget.PopupWindow;

/**
 * Shows a popup; a press held on it dismisses it (PopupTouchListener).
 */
public class PopupPresenter {
    public final DismissTask dismissTask = new DismissTask(this);
    public final Handler handler;
    public PopupWindow popup;

    public PopupPresenter(Handler handler) {
        this.handler = handler;
    }
}
