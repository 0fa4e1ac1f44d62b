package app.core;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
    public final PopupPresenter owner;

    public PopupTouchListener(PopupPresenter popupPresenter) {
        this.owner = popupPresenter;
    }

    /**
     * Always returns false, so the touch is never consumed here.
     */
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PopupPresenter popupPresenter = this.owner;
        DismissTask dismissTask = popupPresenter.dismissTask;
        Handler handler = popupPresenter.handler;
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // On ACTION_DOWN inside the bounds of the showing popup, dismissal is scheduled for
        // 250 ms later.
        if (action == MotionEvent.ACTION_DOWN) {
            PopupWindow popupWindow = popupPresenter.popup;
            if (popupWindow != null && popupWindow.isShowing() && x >= 0 && x < popupPresenter.popup.getWidth() && y >= 0 && y < popupPresenter.popup.getHeight()) {
                handler.postDelayed(dismissTask, 250L);
                return false;
            }
        }
        // ACTION_UP cancels any pending dismissal, so only a press held for 250 ms dismisses.
        if (action == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(dismissTask);
        }
        return false;
    }
}
