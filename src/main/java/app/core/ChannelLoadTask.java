/*
 * Loads one section's channels and then applies them to the player screen, using two stages of the
 * same Runnable chosen by which constructor built it. Stage 0 asks two API endpoints in turn,
 * turns the first non-empty JSON array into ChannelEntry objects, and posts a stage 1 task, or a
 * ChannelLoadErrorTask on any exception, to the UI thread. Stage 1 sorts the entries, stores them
 * in the activity's channelsBySection, rebuilds visibleChannels, and may update currentUrl. It
 * then calls showChannels, first swapping in the activity's cachedChannelsBySection list when
 * every visible entry is a placeholder.
 */
package app.core;

import android.widget.LinearLayout;

import com.selvevia.app.R;
import com.selvevia.app.player.NativePlayerActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelLoadTask implements Runnable {
    /**
     * Set only by the constructors: 0 selects the fetch stage and 1 the apply stage; run() treats
     * every value other than 1 as the fetch stage.
     */
    public final int stage;
    public final NativePlayerActivity activity;
    /**
     * Holds the parsed ArrayList of entries in stage 1 and the LinearLayout in stage 0; the layout
     * is used only to build the error task.
     */
    public final Object payload;
    public final float density;
    public final boolean focusChannels;
    public final String sectionId;
    public final Object sourceList;

    /**
     * Builds the stage 1 task that the fetch stage posts once parsing finishes.
     */
    public ChannelLoadTask(final ArrayList entries, final NativePlayerActivity activity, final String sectionId, final List sourceList, final float density, final boolean focusChannels) {
        this.stage = 1;
        this.payload = entries;
        this.activity = activity;
        this.sectionId = sectionId;
        this.sourceList = sourceList;
        this.density = density;
        this.focusChannels = focusChannels;
    }

    /**
     * Builds the stage 0 task; the layout is kept so a failed load can pass it on to the error
     * task.
     */
    public ChannelLoadTask(final String sectionId, final NativePlayerActivity activity, final List sourceList, final float density, final boolean focusChannels, final LinearLayout payload) {
        this.stage = 0;
        this.sectionId = sectionId;
        this.activity = activity;
        this.sourceList = sourceList;
        this.density = density;
        this.focusChannels = focusChannels;
        this.payload = payload;
    }

    // Applies the loaded channels on the UI thread.
    private void run(final ArrayList entries, final NativePlayerActivity activity, final String sectionId, final List sourceList, final float density, final boolean focusChannels) {
        // The sorted list becomes this section's entry in channelsBySection and, merged with
        // sourceList, the new visibleChannels.
        final List sorted = CollectionsUtil.sortedWith(entries, new SelectorComparator(new KeySelector(3), 1));
        final Map cache = activity.channelsBySection;
        cache.put(sectionId, sorted);
        activity.visibleChannels = NativePlayerActivity.mergeChannels(sourceList, sorted);
        ChannelEntry current = null;
        // Looks up the entry whose id equals the activity's channelId; the first match wins.
        for (final Object item : sorted) {
            if (Intrinsics.areEqual(((ChannelEntry) item).id, activity.channelId)) {
                current = (ChannelEntry) item;
                break;
            }
        }
        if (current != null) {
            final String url = current.url;
            String currentUrl = null;
            // A blank URL is ignored, so activity.currentUrl keeps its previous value.
            if (!TextOps.isBlank(url)) {
                currentUrl = url;
            }
            if (currentUrl != null) {
                activity.currentUrl = currentUrl;
            }
        }
        final List visible = activity.visibleChannels;
        // One non-placeholder entry in the visible list is enough to show it as it is.
        if (!visible.isEmpty()) {
            for (final Object item : visible) {
                if (!((ChannelEntry) item).placeholder) {
                    activity.showChannels(density, focusChannels);
                    return;
                }
            }
        }
        // Every entry is a placeholder: fall back to the saved list for this section.
        List saved = activity.cachedChannelsBySection.get(sectionId);
        if (saved == null) {
            saved = EmptyCollections.EMPTY_LIST;
        }
        // When no saved list exists or it is empty, the placeholder list stays visible and
        // channelsBySection keeps the sorted list.
        if (!saved.isEmpty()) {
            activity.visibleChannels = NativePlayerActivity.mergeChannels(sourceList, saved);
            cache.put(sectionId, saved);
        }
        activity.showChannels(density, focusChannels);
    }

    // Loads the channels of a section in the background.
    private void run(final String sectionId, final NativePlayerActivity activity, final List sourceList, final float density, final boolean focusChannels, final LinearLayout layout) {
        final String[] urls = new String[2];
        try {
            // The id is form-encoded as UTF-8, so "news & sport" becomes "news+%26+sport" in both
            // query strings.
            final String encoded = URLEncoder.encode(sectionId, "UTF-8");
            urls[0] = activity.apiUrl + "/channels/?section_id=" + encoded;
            urls[1] = activity.apiUrl + "/channels/?cat_id=" + encoded;
            final List<String> candidates = ArraysUtil.asList(urls);
            JSONArray channels = new JSONArray();
            // Use the first endpoint that returns any channels.
            for (final String endpoint : candidates) {
                // An exception from the first request ends the whole load in the catch block, and
                // the cat_id endpoint is not tried; if both arrays are empty, an empty list
                // reaches stage 1.
                final JSONArray found = NativePlayerActivity.readArray(activity.fetchJson(endpoint), "data", "channels");
                if (found.length() > 0) {
                    channels = found;
                    break;
                }
            }
            final ArrayList entries = new ArrayList<>();
            for (int length = channels.length(), i = 0; i < length; ++i) {
                // Elements that are not JSON objects are skipped, but they still advance i.
                final JSONObject item = channels.optJSONObject(i);
                if (item != null) {
                    final String id = NativePlayerActivity.readChannelId(item);
                    String name = item.optString("name");
                    if (TextOps.isBlank(name)) {
                        name = item.optString("title");
                    }
                    if (TextOps.isBlank(name)) {
                        // The last fallback is a numbered default name; i counts every array
                        // position, so the element at i = 2 gets number 3.
                        name = activity.getString(R.string.player_browser_channel_default, i + 1);
                    }
                    final String title = LogUtils.normalize(name);
                    String program = item.optString("current_program");
                    if (TextOps.isBlank(program)) {
                        program = item.optString("currentProgram");
                    }
                    final String currentProgram = LogUtils.normalize(program);
                    final String link = activity.resolveChannelUrl(item);
                    // Without an "order" field, the array position becomes the order.
                    final int order = item.optInt("order", i);
                    String section = item.optString("section_name");
                    if (TextOps.isBlank(section)) {
                        section = item.optString("sectionName");
                    }
                    final String sectionName = LogUtils.normalize(section);
                    // The name and other fields are read first, but an entry with a blank id is
                    // dropped.
                    if (!TextOps.isBlank(id)) {
                        entries.add(new ChannelEntry(id, title, currentProgram, link, sectionName, order, null, 192));
                    }
                }
            }
            // Posts the stage 1 task to the UI thread with the same section, source list and
            // display settings.
            activity.runOnUiThread(new ChannelLoadTask(entries, activity, sectionId, sourceList, density, focusChannels));
        }
        catch (final Exception e) {
            // Any failure, including encoding, fetching or parsing, is passed to the error task on
            // the UI thread.
            activity.runOnUiThread(new ChannelLoadErrorTask(activity, sectionId, sourceList, density, focusChannels, layout, e));
        }
    }

    @Override
    public final void run() {
        switch (this.stage) {
            default: {
                this.run(this.sectionId, this.activity, (List) this.sourceList, this.density, this.focusChannels, (LinearLayout) this.payload);
                break;
            }
            case 1: {
                this.run((ArrayList) this.payload, this.activity, this.sectionId, (List) this.sourceList, this.density, this.focusChannels);
                break;
            }
        }
    }
}
