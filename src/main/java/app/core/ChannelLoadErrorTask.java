package app.core;

import android.widget.LinearLayout;

import com.selvevia.app.R;
import com.selvevia.app.player.NativePlayerActivity;

import java.util.List;

/**
 * Runs on the UI thread when a section's channels failed to load: the snapshot's list for that
 * section is shown if there is one, else the error text, in the pane the load was started for
 * while that pane is still open.
 */
public final class ChannelLoadErrorTask implements Runnable {
    public final NativePlayerActivity activity;
    public final String sectionId;
    public final List<ChannelEntry> source;
    public final float density;
    public final boolean focus;
    public final LinearLayout pane;
    public final Exception error;

    public ChannelLoadErrorTask(NativePlayerActivity activity, String sectionId, List<ChannelEntry> source, float density, boolean focus, LinearLayout pane, Exception error) {
        this.activity = activity;
        this.sectionId = sectionId;
        this.source = source;
        this.density = density;
        this.focus = focus;
        this.pane = pane;
        this.error = error;
    }

    @Override
    public void run() {
        if (pane == null || pane != activity.channelListContainer) {
            return;
        }
        List<ChannelEntry> saved = activity.cachedChannelsBySection.get(sectionId);
        if (saved != null && !saved.isEmpty()) {
            activity.visibleChannels = NativePlayerActivity.mergeChannels(source, saved);
            activity.showChannels(density, focus);
            return;
        }
        pane.removeAllViews();
        String msg = error.getMessage();
        activity.addStatusText(pane, activity.getString(R.string.player_generic_error, msg == null ? "" : msg), density);
    }
}
