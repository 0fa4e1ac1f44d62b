/*
 * Runnable that acts on a LegacyPlayerControlView by mode: mode 0 passes the view to
 * LegacyPlayerControlView.a, and any other mode calls hide().
 */
package app.core;

import androidx.media3.ui.LegacyPlayerControlView;

public final class HideControlsTask implements Runnable{

    public HideControlsTask(LegacyPlayerControlView view, int mode) {
        this.mode = mode;
        this.view = view;
    }
    public final LegacyPlayerControlView view;
    public final int mode;

    @Override
    public final void run(){
        switch(mode) {
            case 0: {
                LegacyPlayerControlView.a(view);
                break;
            }
            default: {
                view.hide();
                break;
            }
        }
    }
}
