/*
 * One Runnable does three jobs, chosen by its tag. Tag 0 fetches the section list through the
 * activity's API and posts a SectionListTask; on failure it posts a tag-1 copy of itself carrying
 * the exception. Tag 1 rebuilds sections from loaded channels, picks which section to show, or
 * prints the error. Any other tag sets a loaded icon on a section label. Both constructors fill
 * the same fields for different tags, and run reads them according to the tag.
 */
package app.core;

import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevia.app.R;
import com.selvevia.app.player.NativePlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tasks of the section browser in {@link NativePlayerActivity}: loading the sections, showing
 * them or an error, and setting a loaded icon on a section's view.
 */
public final class SectionLoader implements Runnable {

  /**
   * Typed as KeyEvent.Callback because both an Activity and a TextView implement it; run casts it
   * back per tag.
   */
  public final KeyEvent.Callback target;
  public final Object state;
  public final float scale;
  public final int tag;
  public final Object data;

  public SectionLoader(TextView target, String sectionId, LoadedDrawable icon, float scale) {
    // This constructor always produces the icon task handled by the default branch.
    this.tag = 2;
    this.target = target;
    this.state = sectionId;
    this.data = icon;
    this.scale = scale;
  }

  public SectionLoader(
      NativePlayerActivity target,
      float density,
      LinearLayout sectionList,
      Object data,
      int tag) {
    // Fields are reused per task: scale holds the density, state the section list, data the
    // channel list or exception.
    this.tag = tag;
    this.target = target;
    this.scale = density;
    this.state = sectionList;
    this.data = data;
  }

  @Override
  public final void run() {
    final int task = tag;
    final float density = scale;
    final Object state = this.state;
    final Object data = this.data;
    final KeyEvent.Callback target = this.target;
    switch (task) {
      case 0:
        {
          NativePlayerActivity activity = (NativePlayerActivity) target;
          LinearLayout sectionList = (LinearLayout) state;
          LinearLayout channelList = (LinearLayout) data;
          try {
            final String apiBase = activity.apiUrl;
            JSONArray sectionsArr = new JSONArray();
            JSONArray found;
            // Endpoints are tried in this order and the first non-empty array wins; if all three
            // are empty, the channel fallback below runs.
            for (String path : new String[] {
              apiBase + "/Sections/", apiBase + "/sections/", apiBase + "/section/"
            }) {
              found = NativePlayerActivity.readArray(activity.fetchJson(path), "data", "sections");
              if (found.length() > 0) {
                sectionsArr = found;
                break;
              }
            }

            if (sectionsArr.length() == 0) {
              // If no sections found, group the channels by their section
              JSONArray channelsArr =
                  NativePlayerActivity.readArray(
                      activity.fetchJson(apiBase + "/channels/"), "data", "channels");
              // LinkedHashMap keeps first-seen order, and only the first channel with each section
              // id names it, so the map size at insertion becomes that section's index, e.g. 0, 1,
              // 2 for three new ids.
              Map<String, SectionEntry> catMap = new LinkedHashMap<>();
              for (int i = 0, n = channelsArr.length(); i < n; i++) {
                JSONObject channel = channelsArr.optJSONObject(i);
                if (channel != null) {
                  String sectionId = NativePlayerActivity.readId(channel);
                  if (!TextOps.isBlank(sectionId) && !catMap.containsKey(sectionId)) {
                    String name = channel.optString("section_name");
                    if (TextOps.isBlank(name)) name = channel.optString("cat_name");
                    if (TextOps.isBlank(name)) name = activity.getString(R.string.player_browser_section_default, catMap.size() + 1);
                    catMap.put(sectionId, new SectionEntry(sectionId, LogUtils.cleanTitle(name), activity.readImageUrl(channel), catMap.size(), 16));
                  }
                }
              }
              List<SectionEntry> catList = new ArrayList<>(catMap.values());
              Collections.sort(catList, new SelectorComparator(new KeySelector(5), 3));
              if (!catList.isEmpty()) {
                // The fallback posts only a non-empty list, uses the constructor without the
                // section and channel views, and returns without taking the error path, so an
                // empty channel list leaves the screen unchanged.
                activity.runOnUiThread(new SectionListTask(activity, catList, density));
              }
              return;
            }

            List<SectionEntry> list = new ArrayList<>();
            for (int i = 0, n = sectionsArr.length(); i < n; i++) {
              JSONObject item = sectionsArr.optJSONObject(i);
              if (item == null) continue;
              String sectionId = NativePlayerActivity.readId(item);
              String name = item.optString("name");
              if (TextOps.isBlank(name)) name = item.optString("title");
              if (TextOps.isBlank(name)) name = item.optString("section_name");
              if (TextOps.isBlank(name)) name = item.optString("cat_name");
              if (TextOps.isBlank(name)) name = item.optString("category_name");
              // The number comes from the array index, so items later dropped for a blank id still
              // advance it: the third item gets 3 even if the first was skipped.
              if (TextOps.isBlank(name)) name = activity.getString(R.string.player_browser_section_default, i + 1);
              String title = LogUtils.cleanTitle(name);
              String imageUrl = activity.readImageUrl(item);

              // A missing order falls back to the array index, keeping server order for items
              // without one.
              int order = item.optInt("order", i);
              String parentId = item.optString("parent_id");
              if (TextOps.isBlank(parentId)) parentId = item.optString("parentId");
              String trimmedParentId = TextOps.trim(parentId).toString();

              // Items without an id are dropped only after their fields are read.
              if (!TextOps.isBlank(sectionId)) {
                list.add(
                    new SectionEntry(
                        sectionId,
                        title,
                        imageUrl,
                        order,
                        trimmedParentId));
              }
            }
            activity.runOnUiThread(new SectionListTask(activity, list, density, sectionList, channelList));
          } catch (Exception e) {
            // Any exception from fetching or parsing goes to the UI thread as a tag-1 task with
            // the same views and density.
            activity.runOnUiThread(new SectionLoader(activity, density, sectionList, e, 1));
          }
          break;
        }
      case 1:
        {
          NativePlayerActivity activity = (NativePlayerActivity) target;
          LinearLayout sectionList = (LinearLayout) state;
          Exception error = (Exception) data;
          // Sections built from channelsBySection stand in when none are loaded; the error shows
          // only if both are empty.
          List<SectionEntry> list =
              activity.sections.isEmpty() ? activity.buildSections(activity.channelsBySection) : activity.sections;
          if (!list.isEmpty()) {
            activity.sections = list;
            // Example: with sections A and B, a browser id X that is no longer listed and a
            // playing id B, the browser switches to B; if the playing id were also absent, it
            // would switch to A.
            String initial = activity.browserSectionId;
            // Keep the selected section if it is still listed, else fall back to the initial one or the first
            if (TextOps.isBlank(initial)
                || list == null
                || list.isEmpty()
                || list.stream().noneMatch(item -> Checks.areEqual(item.id, activity.browserSectionId))) {
              String playingSectionId = activity.sectionId;
              if (TextOps.isBlank(playingSectionId)
                  || list == null
                  || list.isEmpty()
                  || list.stream().noneMatch(item -> Checks.areEqual(item.id, playingSectionId))) {
                initial = null;
              } else {
                initial = playingSectionId;
              }
              if (initial == null) {
                // sections is non-empty here, so the first entry exists.
                initial = ((SectionEntry) CollectionsUtil.first(activity.sections)).id;
              }
              activity.browserSectionId = initial;
            }
            // Sections are drawn first, then showSectionChannels uses the browserSectionId settled
            // above.
            activity.renderSections(density);
            activity.showSectionChannels(activity.browserSectionId, density, true);
          } else {
            // Reached only when neither loaded nor rebuilt sections exist; a null exception
            // message appears as an empty string in the generic error text.
            sectionList.removeAllViews();
            String msg = error.getMessage();
            activity.addStatusText(sectionList, activity.getString(R.string.player_generic_error, msg == null ? "" : msg), density);
          }
          break;
        }
      default:
        {
          TextView label = (TextView) target;
          String sectionId = (String) state;
          LoadedDrawable icon = (LoadedDrawable) data;
          // The label's tag under R.id.playerView holds the section it currently shows; if it
          // changed while the icon loaded, the icon is dropped.
          Object tag =
              label.getTag(
                  R.id.playerView);
          // Only set the icon if the view still shows the same section
          if (Checks.areEqual(tag != null ? tag.toString() : null, sectionId)) {
            label.setCompoundDrawablesRelative(icon, null, null, null);
            // Padding scales with density: at 2.0, 12 becomes 24 pixels.
            label.setCompoundDrawablePadding((int) (12 * density));
          }
        }
    }
  }
}
