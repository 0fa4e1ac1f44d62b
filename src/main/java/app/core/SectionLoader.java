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
   * The field tag picks the task: 0 loads sections, 1 shows them or an error, any other value sets
   * an icon.
   */
  public final KeyEvent.Callback target;
  public final Object state;
  public final float scale;
  public final int tag;
  public final Object data;

  public SectionLoader(TextView target, String sectionId, LoadedDrawable icon, float scale) {
    // Tag 2 has no case of its own, so it falls to the icon branch.
    this.tag = 2;
    this.target = target;
    this.state = sectionId;
    this.data = icon;
    this.scale = scale;
  }

  public SectionLoader(
      NativePlayerActivity target,
      float userAgent,
      LinearLayout overlay,
      Object player,
      int state) {
    // Fields are reused per task: scale holds userAgent, state the overlay, data the player or
    // exception.
    this.tag = state;
    this.target = target;
    this.scale = userAgent;
    this.state = overlay;
    this.data = player;
  }

  @Override
  public final void run() {
    final int T1 = tag;
    final float userAgent = scale;
    final Object state = this.state;
    final Object player = data;
    final KeyEvent.Callback _this = target;
    switch (T1) {
      case 0:
        {
          NativePlayerActivity _this_1 = (NativePlayerActivity) _this;
          LinearLayout overlay = (LinearLayout) state;
          LinearLayout desctictiveOverlay = (LinearLayout) player;
          try {
            final String apiBase = _this_1.apiUrl;
            JSONArray sectionsArr = new JSONArray();
            JSONArray sm;
            // Paths are tried in this order; the first non-empty array wins, and later paths are
            // not fetched.
            for (String p : new String[] {
              apiBase + "/Sections/", apiBase + "/sections/", apiBase + "/section/"
            }) {
              sm = NativePlayerActivity.readArray(_this_1.fetchJson(p), "data", "sections");
              if (sm.length() > 0) {
                sectionsArr = sm;
                break;
              }
            }

            // No path returned sections, so they are derived from the channel list instead.
            if (sectionsArr.length() == 0) {
              // If no sections found, group the channels by their section
              JSONArray channelsArr =
                  NativePlayerActivity.readArray(
                      _this_1.fetchJson(apiBase + "/channels/"), "data", "channels");
              Map<String, SectionEntry> catMap = new LinkedHashMap<>();
              for (int z = 0, n = channelsArr.length(); z < n; z++) {
                JSONObject ch = channelsArr.optJSONObject(z);
                if (ch != null) {
                  String sid = NativePlayerActivity.readId(ch);
                  // Blank ids are skipped, and only the first channel seen for an id defines that
                  // section.
                  if (!TextOps.isBlank(sid) && !catMap.containsKey(sid)) {
                    String sn = ch.optString("section_name");
                    if (TextOps.isBlank(sn)) sn = ch.optString("cat_name");
                    // Default names count from 1 by sections found so far; catMap.size() is read
                    // before put, so it is the zero-based insertion index.
                    if (TextOps.isBlank(sn)) sn = _this_1.getString(R.string.player_browser_section_default, catMap.size() + 1);
                    catMap.put(sid, new SectionEntry(sid, LogUtils.cleanTitle(sn), _this_1.readImageUrl(ch), catMap.size(), 16));
                  }
                }
              }
              List<SectionEntry> catList = new ArrayList<>(catMap.values());
              Collections.sort(catList, new SelectorComparator(new KeySelector(5), 3));
              // An empty result posts nothing, so the UI is left unchanged.
              if (!catList.isEmpty()) {
                _this_1.runOnUiThread(new SectionListTask(_this_1, catList, userAgent));
              }
              return;
            }

            List<SectionEntry> list = new ArrayList<>();
            for (int i = 0, n = sectionsArr.length(); i < n; i++) {
              JSONObject item = sectionsArr.optJSONObject(i);
              if (item == null) continue;
              String sid = NativePlayerActivity.readId(item);
              String sn = item.optString("name");
              if (TextOps.isBlank(sn)) sn = item.optString("title");
              if (TextOps.isBlank(sn)) sn = item.optString("section_name");
              if (TextOps.isBlank(sn)) sn = item.optString("cat_name");
              if (TextOps.isBlank(sn)) sn = item.optString("category_name");
              // Default names use the raw array index, so items skipped above still advance the
              // numbering.
              if (TextOps.isBlank(sn)) sn = _this_1.getString(R.string.player_browser_section_default, i + 1);
              String title = LogUtils.cleanTitle(sn);
              String imageUrl = _this_1.readImageUrl(item);

              // Missing order falls back to the item's position in the array.
              int order = item.optInt("order", i);
              String parentId = item.optString("parent_id");
              if (TextOps.isBlank(parentId)) parentId = item.optString("parentId");
              String trimmedParentId = TextOps.trim(parentId).toString();

              // Items without an id are dropped after their fields are read.
              if (!TextOps.isBlank(sid)) {
                list.add(
                    new SectionEntry(
                        sid,
                        title,
                        imageUrl,
                        order,
                        trimmedParentId));
              }
            }
            _this_1.runOnUiThread(new SectionListTask(_this_1, list, userAgent, overlay, desctictiveOverlay));
          } catch (Exception e) {
            // Any failure, including network or parse errors, is reported through tag 1 with the
            // exception as data.
            _this_1.runOnUiThread(new SectionLoader(_this_1, userAgent, overlay, e, 1));
          }
          break;
        }
      case 1:
        {
          NativePlayerActivity _this_1 = (NativePlayerActivity) _this;
          LinearLayout overlay = (LinearLayout) state;
          Exception desctictiveOverlay = (Exception) player;
          // Sections built from channelsBySection stand in when none are loaded; the error shows
          // only if both are empty.
          List<SectionEntry> list =
              _this_1.sections.isEmpty() ? _this_1.buildSections((Map) _this_1.channelsBySection) : _this_1.sections;
          if (!list.isEmpty()) {
            _this_1.sections = list;
            String initial = _this_1.browserSectionId;
            // Keep the selected section if it is still listed, else fall back to the initial one or the first
            if (TextOps.isBlank(initial)
                || list == null
                || list.isEmpty()
                || list.stream().noneMatch(item -> Checks.areEqual(item.id, _this_1.browserSectionId))) {
              String tvgLogo = _this_1.sectionId;
              if (TextOps.isBlank(tvgLogo)
                  || list == null
                  || list.isEmpty()
                  || list.stream().noneMatch(item -> Checks.areEqual(item.id, tvgLogo))) {
                initial = null;
              } else {
                initial = tvgLogo;
              }
              if (initial == null) {
                // sections is non-empty here, so the first entry exists.
                initial = ((SectionEntry) CollectionsUtil.first(_this_1.sections)).id;
              }
              _this_1.browserSectionId = initial;
            }
            _this_1.renderSections(userAgent);
            _this_1.showSectionChannels(_this_1.browserSectionId, userAgent, true);
          } else {
            overlay.removeAllViews();
            String msg = desctictiveOverlay.getMessage();
            // A null message is shown as an empty string rather than "null".
            _this_1.addStatusText(overlay, _this_1.getString(R.string.player_generic_error, msg == null ? "" : msg), userAgent);
          }
          break;
        }
      default:
        {
          TextView _this_1 = (TextView) _this;
          String selectedSourceIdx_1 = (String) state;
          LoadedDrawable dImg = (LoadedDrawable) player;
          Object tag =
              _this_1.getTag(
                  R.id.playerView);
          // Only set the icon if the view still shows the same section
          if (Checks.areEqual(tag != null ? tag.toString() : null, selectedSourceIdx_1)) {
            _this_1.setCompoundDrawablesRelative(dImg, null, null, null);
            // Padding of 12 is scaled by the float passed in and truncated to int.
            _this_1.setCompoundDrawablePadding((int) (12 * userAgent));
          }
        }
    }
  }
}
