package app.core;

import android.widget.LinearLayout;

import com.selvevia.app.player.NativePlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies sections loaded from the API on the UI thread: they become the browser's sections (by
 * order), the browsed section is kept if listed, else the current one, else the first, and the
 * sections and that section's channels are shown. Panes passed in must still be the open
 * browser's, so a result for a browser closed meanwhile is only stored.
 */
public final class SectionListTask implements Runnable {
    public final NativePlayerActivity activity;
    public final List<SectionEntry> list;
    public final float density;
    public final LinearLayout sectionsPane;
    public final LinearLayout channelsPane;

    public SectionListTask(NativePlayerActivity activity, List<SectionEntry> list, float density, LinearLayout sectionsPane, LinearLayout channelsPane) {
        this.activity = activity;
        this.list = list;
        this.density = density;
        this.sectionsPane = sectionsPane;
        this.channelsPane = channelsPane;
    }

    /** Sections grouped from the channel list, for whatever browser is open. */
    public SectionListTask(NativePlayerActivity activity, List<SectionEntry> list, float density) {
        this(activity, list, density, null, null);
    }

    @Override
    public void run() {
        if (list.isEmpty()) {
            return;
        }
        List<SectionEntry> sorted = new ArrayList<>(list);
        sorted.sort(new SelectorComparator(new KeySelector(4), 2));
        activity.sections = sorted;
        if (!contains(sorted, activity.browserSectionId)) {
            activity.browserSectionId = contains(sorted, activity.sectionId) ? activity.sectionId : sorted.get(0).id;
        }
        boolean open = activity.browserPanel != null && activity.browserPanel.getParent() != null;
        if (!open || (sectionsPane != null && sectionsPane != activity.sectionListContainer)
                || (channelsPane != null && channelsPane != activity.channelListContainer)) {
            return;
        }
        activity.renderSections(density);
        activity.showSectionChannels(activity.browserSectionId, density, true);
    }

    private static boolean contains(List<SectionEntry> sections, String id) {
        if (id == null || id.trim().isEmpty()) {
            return false;
        }
        for (SectionEntry section : sections) {
            if (id.equals(section.id)) {
                return true;
            }
        }
        return false;
    }
}
