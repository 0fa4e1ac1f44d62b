/*
 * Routes taps on the native player's controls to the matching behavior, chosen by an integer
 * action code fixed when each listener is built. The track buttons collect the supported video or
 * audio tracks from the player into parallel label, detail and action lists and hand them to the
 * activity's choice dialog. Other codes play, pause, step through the playlist, enter
 * picture-in-picture, open an aspect-ratio dialog or close the screen. The favorites code toggles
 * the current live channel in a JSON array kept in shared preferences. The browser code builds a
 * scrim and a two-pane side panel over the window's decor view, stores its views on the activity,
 * and fills it from cached sections or starts a background load; the scrim and close button it
 * creates are themselves instances of this listener, with codes that close the panel.
 */
package app.core

import android.app.Dialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Rational
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.media3.common.C

import com.selvevia.app.R
import com.selvevia.app.player.NativePlayerActivity

import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import org.json.JSONArray
import org.json.JSONObject

/**
 * One listener class serves many controls: the action code given at construction selects the
 * branch in onClick, and the activity reference supplies the player, track selector, preferences
 * and browser views that each branch reads and updates.
 */
class PlayerControlListener(
    val activity: NativePlayerActivity,
    val action: Int,
) : android.view.View.OnClickListener {

    /**
     * The suppression silences lint's API-level checks for the whole method; the
     * picture-in-picture branch still guards its call with a runtime SDK check.
     */
    @Suppress("NewApi")
    override fun onClick(v: View) {
        // Codes without their own branch fall through to the else branch and close the browser;
        // this includes 13, which the browser's close button uses.
        when (action) {
            1 -> { // QUALITY
                // Both the player and the track selector must exist; if either is null, the tap is
                // ignored without feedback.
                val player = activity.player ?: return
                    val trackSelector = activity.trackSelector ?: return
                    // labels, details and actions are parallel lists. Position 0 is always the
                    // automatic entry, and each supported track adds one item to all three, so a
                    // dialog row index maps directly to an action.
                    val labels = arrayListOf(activity.getString(R.string.player_quality_auto))
                    val details = arrayListOf("")
                    val actions = ArrayList<() -> Unit>()

                    // The first argument 0 marks the quality kind. The same 0 goes to every
                    // TrackSelectAction and to TrackPickCallback below, while the audio branch
                    // uses 1 throughout.
                    actions.add(AutoTrackAction(0, trackSelector, activity))

                    // idx counts supported tracks across all video groups, starting at 1 so that
                    // each track's number matches its position in the lists after the automatic
                    // entry; skipped unsupported tracks do not use up a number.
                    var idx = 1
                    val videoGroups = player.currentTracks.groups.asSequence()
                        .filter { it.type == C.TRACK_TYPE_VIDEO }
                    for (group in videoGroups) {
                        for (i in 0 until group.length) {
                            if (!group.isTrackSupported(i)) continue
                            val format = group.getTrackFormat(i)
                            val height = format.height
                            // A track with no known height is labelled by its position i+1 inside
                            // its own group, so tracks from different groups can end up with the
                            // same fallback label.
                            val label = if (height > 0) "${height}p"
                                        else activity.getString(R.string.player_quality_fallback, i + 1)
                            labels.add(label)

                            val bps = format.bitrate
                            // Example: 2,500,000 bps gives "2.5 Mbps", and 800,000 bps gives "800
                            // kbps" by integer division. A bitrate of zero or less leaves the
                            // detail empty. Locale.US keeps the decimal point the same whatever
                            // the device locale.
                            val detail = if (bps > 0) {
                                if (bps >= 1_000_000) String.format(Locale.US, "%.1f Mbps", bps / 1_000_000.0)
                                else "${bps / 1_000} kbps"
                            } else ""
                            details.add(detail)

                            actions.add(
                                TrackSelectAction(
                                    trackSelector,
                                    group.mediaTrackGroup,
                                    i,
                                    activity,
                                    idx++,
                                    0,
                                ),
                            )
                        }
                    }

                    // A size of 1 means only the automatic entry exists, so no supported video
                    // track was found.
                    if (labels.size <= 1) {
                        Toast.makeText(activity, activity.getString(R.string.player_no_quality_options), Toast.LENGTH_SHORT).show()
                        return
                    }
                    // selectedQualityIndex is passed as the currently chosen row, in the same
                    // index space as the lists built above.
                    activity.showTrackChoiceDialog(
                        activity.getString(R.string.player_quality_title),
                        labels,
                        details,
                        activity.selectedQualityIndex,
                        TrackPickCallback(0, actions),
                    )
            }
            2 -> { // AUDIO
                // Same structure as the quality branch, but over audio groups and with kind 1
                // everywhere.
                val player = activity.player ?: return
                    val trackSelector = activity.trackSelector ?: return
                    val labels = arrayListOf(activity.getString(R.string.player_audio_auto))
                    val details = arrayListOf("")
                    val actions = ArrayList<() -> Unit>()

                    actions.add(AutoTrackAction(1, trackSelector, activity))

                    var idx = 1
                    val audioGroups = player.currentTracks.groups.asSequence()
                        .filter { it.type == C.TRACK_TYPE_AUDIO }
                    for (group in audioGroups) {
                        for (i in 0 until group.length) {
                            if (!group.isTrackSupported(i)) continue
                            val format = group.getTrackFormat(i)
                            // The language code is upper-cased for display. When it is null, the
                            // label falls back to a numbered track string that uses idx before it
                            // is incremented, so the second supported audio track reads as track
                            // 2.
                            val language = format.language?.uppercase()
                            labels.add(language ?: activity.getString(R.string.player_audio_track, idx))

                            val channelCount = format.channelCount
                            // The channel count is shown only when the format reports a positive
                            // value.
                            details.add(if (channelCount > 0) activity.getString(R.string.player_audio_channel_count, channelCount) else "")

                            actions.add(
                                TrackSelectAction(
                                    trackSelector,
                                    group.mediaTrackGroup,
                                    i,
                                    activity,
                                    idx++,
                                    1,
                                ),
                            )
                        }
                    }

                    if (labels.size <= 1) {
                        Toast.makeText(activity, activity.getString(R.string.player_no_audio_options), Toast.LENGTH_SHORT).show()
                        return
                    }
                    activity.showTrackChoiceDialog(
                        activity.getString(R.string.player_audio_title),
                        labels,
                        details,
                        activity.selectedAudioIndex,
                        TrackPickCallback(1, actions),
                    )
            }
            // Play and pause do nothing when no player exists.
            3 -> { activity.player?.play() } // PLAY
            4 -> { activity.player?.pause() } // PAUSE
            8 -> { // PIP
                // Picture-in-picture params need API 26, so on older devices the tap does nothing.
                // The aspect ratio is fixed at 16:9 rather than taken from the video.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val params = PictureInPictureParams.Builder()
                            .setAspectRatio(Rational(16, 9))
                            .build()
                        activity.enterPictureInPictureMode(params)
                    }
            }
            5 -> { // FAVORITES
                // Favorites toggle only for live TV; for other content the tap is ignored.
                if (!activity.isLiveTv) { return }
                    val channelId = activity.channelId.trim()
                    if (channelId.isBlank()) {
                        Toast.makeText(activity, activity.getString(R.string.player_favorites_no_channel), Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Favorites are stored as one JSON array string under this key. A missing,
                    // blank or unparsable value is treated as an empty list, and the next write
                    // replaces it.
                    val prefs = activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    val raw = prefs.getString("flutter.app.favorite_channels.v1", "") ?: ""
                    val json = if (raw.isBlank()) {
                        JSONArray()
                    } else {
                        try {
                            JSONArray(raw)
                        } catch (e: Exception) {
                            JSONArray()
                        }
                    }

                    // Only the first entry whose id matches is found; entries that are not JSON
                    // objects are skipped.
                    var existingIndex = -1
                    for (index in 0 until json.length()) {
                        val item = json.optJSONObject(index) ?: continue
                        if (item.optString("id") == channelId) {
                            existingIndex = index
                            break
                        }
                    }

                    // A match means the channel is already a favorite, so the tap removes it.
                    // apply() updates the in-memory preferences at once, so updateFavoriteButton,
                    // called right after, reads the new state.
                    if (existingIndex >= 0) {
                        json.remove(existingIndex)
                        activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                            .edit()
                            .putString("flutter.app.favorite_channels.v1", json.toString())
                            .apply()
                        activity.updateFavoriteButton()
                        Toast.makeText(activity, activity.getString(R.string.player_favorites_removed), Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Fall back to the channel lists for a logo and remember the one found
                    val resolvedLogo =
                        if (activity.channelLogoUrl.isBlank()) {
                            // The flat channels list is searched first, then each list in
                            // channelsBySection in the map's iteration order; blank logos count as
                            // absent. If nothing is found, an empty string is stored as logoUrl.
                            val logo = activity.channels.firstOrNull { it.id == activity.channelId }?.logoUrl?.takeIf { it.isNotBlank() }
                                ?: activity.channelsBySection.values.firstNotNullOfOrNull { list ->
                                    list.firstOrNull { it.id == activity.channelId }?.logoUrl?.takeIf { it.isNotBlank() }
                                }
                            if (logo != null) {
                                activity.channelLogoUrl = logo
                            }
                            logo ?: ""
                        } else {
                            activity.channelLogoUrl
                        }

                    val item =
                        JSONObject().apply {
                            put("id", channelId)
                            put("name", activity.channelName)
                            put("logoUrl", resolvedLogo)
                            put("sectionId", activity.sectionId)
                            // sectionName is looked up from the current sections by sectionId and
                            // trimmed; an unknown section gives an empty string.
                            put("sectionName", activity.sections.firstOrNull { it.id == activity.sectionId }?.name?.trim().orEmpty())
                            put("isLive", true)
                            // isLive is always true because this branch runs only for live TV;
                            // currentProgram starts empty.
                            put("currentProgram", "")
                        }
                    // New favorites are appended, so the array keeps the order in which channels
                    // were added.
                    json.put(item)

                    activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                        .edit()
                        .putString("flutter.app.favorite_channels.v1", json.toString())
                        .apply()
                    activity.updateFavoriteButton()
                    Toast.makeText(activity, activity.getString(R.string.player_favorites_added), Toast.LENGTH_SHORT).show()
                    // Only after saving and showing the confirmation, TaskRunner is handed to the
                    // activity's executor with code 20 and the trimmed channel id, rather than
                    // being run inline.
                    activity.executor.execute(TaskRunner(20, activity, channelId))
            }
            6 -> { // PREV_CHANNEL
                // Stepping stops at the ends: index 0 has no previous item. The next branch stops
                // at lastIndex, which is -1 for an empty playlist, so nothing plays.
                if (activity.playlistIndex > 0) {
                        activity.playlistIndex--
                        activity.playPlaylistItem()
                    }
            }
            7 -> { // NEXT_CHANNEL
                // playPlaylistItem is called only after the index has changed, so it reads the new
                // position.
                if (activity.playlistIndex < activity.playlist.lastIndex) {
                        activity.playlistIndex++
                        activity.playPlaylistItem()
                    }
            }
            9 -> { // BROWSER
                if (!activity.isLiveTv) { return }
                    // The browser button toggles: if the panel is still attached to a parent, it
                    // is closed instead of being rebuilt.
                    if (activity.browserPanel?.parent != null) {
                        activity.closeBrowser()
                        return
                    }
                    // The scrim and panel are overlaid on the window's decor view, which is cast
                    // to FrameLayout so that gravity and margins in FrameLayout.LayoutParams
                    // apply.
                    val root = activity.window.decorView as FrameLayout
                    val density = activity.resources.displayMetrics.density
                    val sw = activity.resources.displayMetrics.widthPixels
                    val sh = activity.resources.displayMetrics.heightPixels

                    val minPanelW = (560 * density).toInt()
                    val minPanelH = (360 * density).toInt()
                    val topMargin = (18 * density).toInt()
                    // Width is 64% of the screen, at least 560dp, and capped at the screen width
                    // minus 20dp unless that cap is below the minimum. Example at 1920 px wide and
                    // density 2: 0.64 gives 1228, the minimum is 1120 and the cap is 1880, so
                    // panelW is 1228.
                    val panelW = min(max((sw * 0.64f).toInt(), minPanelW), max(sw - (20 * density).toInt(), minPanelW))
                    // Height is 88% of the screen, clamped between 360dp and the screen height
                    // minus the 18dp top margin. Example at 1080 px high and density 2: 950,
                    // clamped to the range 720 to 1044, stays 950.
                    val panelH = (sh * 0.88f).toInt().coerceIn(minPanelH, max(sh - topMargin, minPanelH))

                    // A scrim left over from an earlier opening is detached first, so only one
                    // scrim covers the root.
                    activity.browserScrim?.let { old ->
                        if (old.parent == root) root.removeView(old)
                    }
                    // The full-screen scrim is clickable, so taps outside the panel are consumed
                    // here and routed to code 12, which closes the browser, instead of reaching
                    // the player views below.
                    val scrim = View(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                        )
                        setBackgroundColor(Color.parseColor("#08000000"))
                        isClickable = true
                        isFocusable = false
                        setOnClickListener(PlayerControlListener(activity, 12))
                    }
                    activity.browserScrim = scrim
                    // The scrim is added before the panel, so the panel draws above it.
                    root.addView(scrim)

                    val panel = FrameLayout(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            panelW,
                            panelH,
                            Gravity.END or Gravity.CENTER_VERTICAL,
                        ).apply {
                            marginEnd = (14 * density).toInt()
                        }
                        tag = "channel_browser_panel"
                        elevation = 22f * density
                    }
                    activity.browserPanel = panel

                    val panesRow = LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                        )
                        // The 62dp start padding keeps the panes clear of the close button, which
                        // sits in the top-start corner at 54dp plus a 4dp margin.
                        setPadding((62 * density).toInt(), (10 * density).toInt(), 0, (10 * density).toInt())
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    // createBrowserPane returns a pair: the pane view to place in the row, and the
                    // inner list container, which is stored on the activity for later filling.
                    val channelsPaneData = activity.createBrowserPane(activity.getString(R.string.player_browser_channels), density)
                    val channelsPane = channelsPaneData.first
                    val sectionsPaneData = activity.createBrowserPane(activity.getString(R.string.player_browser_sections), density)
                    val sectionsPane = sectionsPaneData.first
                    activity.channelListContainer = channelsPaneData.second
                    activity.sectionListContainer = sectionsPaneData.second
                    // Each pane's title view is found by the tag set inside the pane and kept on
                    // the activity.
                    activity.channelPaneTitle = channelsPane.findViewWithTag<TextView>("browser_pane_title")
                    activity.sectionPaneTitle = sectionsPane.findViewWithTag<TextView>("browser_pane_title")

                    // Weights 1.38 and 0.82 split the width left after the 12dp spacer, giving the
                    // channels pane about 63% and the sections pane about 37%.
                    panesRow.addView(channelsPane, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.38f))
                    panesRow.addView(View(activity).apply {
                        layoutParams = LinearLayout.LayoutParams((12 * density).toInt(), 1)
                        setBackgroundColor(Color.TRANSPARENT)
                    })
                    panesRow.addView(sectionsPane, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.82f))
                    panel.addView(panesRow)

                    val closeBtn = ImageButton(activity).apply {
                        setImageResource(R.drawable.ic_player_close)
                        scaleType = ImageView.ScaleType.CENTER
                        imageTintList = ColorStateList.valueOf(Color.WHITE)
                        val closeSize = (54 * density).toInt()
                        layoutParams = FrameLayout.LayoutParams(
                            closeSize,
                            closeSize,
                            Gravity.START or Gravity.TOP,
                        ).apply {
                            this.topMargin = topMargin
                            marginStart = (4 * density).toInt()
                        }
                        isFocusable = true
                        isClickable = true
                        contentDescription = activity.getString(R.string.player_browser_close)
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(Color.parseColor("#3610151C"))
                            setStroke((1 * density).toInt(), Color.parseColor("#2FFFFFFF"))
                        }
                        onFocusChangeListener = CloseButtonFocusListener(activity, density)
                        setOnClickListener(PlayerControlListener(activity, 13))
                    }
                    // The close button is added after the panes row, so it draws on top and
                    // receives touches in that corner; its code 13 reaches the else branch and
                    // closes the browser.
                    panel.addView(closeBtn)
                    // The panel joins the root only after all its children are built.
                    root.addView(panel)

                    // Focus and browser state are updated once the panel is attached, before the
                    // lists are filled.
                    activity.updateBrowserFocus(density, true)
                    activity.refreshBrowserState()
                    // The containers are copied to locals so that Kotlin can smart-cast them to
                    // non-null, which it cannot do for the activity's mutable properties. If
                    // either is null, the panel stays open without list content.
                    val sectionsPaneList = activity.sectionListContainer
                    val channelsPaneList = activity.channelListContainer
                    if (sectionsPaneList != null && channelsPaneList != null) {
                    // Both lists are cleared and given status text, so the panes show a message
                    // while sections are resolved.
                    sectionsPaneList.removeAllViews()
                    channelsPaneList.removeAllViews()
                    activity.addStatusText(sectionsPaneList, activity.getString(R.string.player_browser_loading_sections), density)
                    activity.addStatusText(channelsPaneList, activity.getString(R.string.player_browser_select_section), density)

                    // Cached per-section channel lists are copied into channelsBySection, skipping
                    // blank keys and empty lists; an existing entry with the same key is
                    // overwritten.
                    if (activity.cachedChannelsBySection.isNotEmpty()) {
                        activity.cachedChannelsBySection.forEach { (key, list) ->
                            if (key.isNotBlank() && list.isNotEmpty()) {
                                activity.channelsBySection[key] = list
                            }
                        }
                    }

                    // Cached sections take priority; otherwise sections are built from the cached
                    // channel map, which can also yield none.
                    val sectionsToUse = if (activity.cachedSections.isNotEmpty()) activity.cachedSections else activity.buildSections(activity.cachedChannelsBySection)
                    if (sectionsToUse.isEmpty()) {
                        // With no sections available, an empty apiUrl shows an unavailable
                        // message; otherwise SectionLoader is handed to the executor with both
                        // containers. In both cases the branch returns before sorting or picking a
                        // section.
                        if (activity.apiUrl.length == 0) {
                            sectionsPaneList.removeAllViews()
                            activity.addStatusText(sectionsPaneList, activity.getString(R.string.player_browser_api_unavailable), density)
                        } else {
                            activity.executor.execute(SectionLoader(activity, density, sectionsPaneList, channelsPaneList, 0))
                        }
                        return
                    }

                    // Sorting replaces activity.sections. From here on, sections is non-empty
                    // because sectionsToUse was checked above, so first() below cannot fail.
                    activity.sections = sectionsToUse
                        .sortedWith(SelectorComparator(KeySelector(4), 2))
                    // browserSectionId is kept only if it names an existing section. Otherwise the
                    // playing channel's sectionId is used when it is valid, else the first sorted
                    // section. Example: a stale id with a blank sectionId picks sections.first().
                    if (activity.browserSectionId.isBlank() || activity.sections.none { it.id == activity.browserSectionId }) {
                        activity.browserSectionId = if (activity.sectionId.isNotBlank() && activity.sections.any { it.id == activity.sectionId }) {
                            activity.sectionId
                        } else {
                            activity.sections.first().id
                        }
                    }
                    // Sections are rendered before the chosen section's channels are shown.
                    activity.renderSections(density)
                    activity.showSectionChannels(activity.browserSectionId, density, true)
                    }
            }
            10 -> { // ASPECT RATIO
                // Any exception while building or showing the dialog is caught and ignored, so a
                // failure leaves no dialog and no message.
                try {
                        val dialog = Dialog(activity)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.dialog_aspect_ratio)
                        dialog.window?.let { window ->
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            window.attributes.windowAnimations = R.style.DialogAnimScale
                            val metrics = activity.resources.displayMetrics
                            // Width is 300dp or 80% of the screen width, whichever is smaller.
                            // Example: density 2 on a 1920 px screen gives min(600, 1536) = 600
                            // px.
                            val dialogWidth = min((300 * metrics.density).toInt(), (metrics.widthPixels * 0.8f).toInt())
                            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }

                        // findViewById returns null when the layout lacks an id; these views are
                        // then used with safe calls or passed on as they are.
                        val cardFit = dialog.findViewById<LinearLayout>(R.id.cardFit)
                        val cardFill = dialog.findViewById<LinearLayout>(R.id.cardFill)
                        val tvFitLabel = dialog.findViewById<TextView>(R.id.tvFitLabel)
                        val tvFillLabel = dialog.findViewById<TextView>(R.id.tvFillLabel)

                        dialog.findViewById<TextView>(android.R.id.title)?.typeface = activity.playerTypeface()
                        dialog.findViewById<TextView>(R.id.tvFitLabel)?.typeface = activity.playerTypeface()
                        dialog.findViewById<TextView>(R.id.tvFillLabel)?.typeface = activity.playerTypeface()

                        dialog.findViewById<TextView>(R.id.tvFitLabel)?.text = activity.getString(R.string.player_aspect_fit)
                        dialog.findViewById<TextView>(R.id.tvFillLabel)?.text = activity.getString(R.string.player_aspect_fill)
                        dialog.findViewById<TextView>(R.id.tvFitLabel)?.typeface = activity.playerTypeface()
                        dialog.findViewById<TextView>(R.id.tvFillLabel)?.typeface = activity.playerTypeface()

                        // updateAspectCards runs once before the dialog is shown, with the same
                        // four views that the card listeners receive.
                        NativePlayerActivity.updateAspectCards(activity, cardFit, cardFill, tvFitLabel, tvFillLabel)

                        // The last argument tells the fit card (0) apart from the fill card (1);
                        // each listener also gets the dialog and all four views.
                        cardFit?.setOnClickListener(AspectCardClickListener(activity, dialog, cardFit, cardFill, tvFitLabel, tvFillLabel, 0))
                        cardFill?.setOnClickListener(AspectCardClickListener(activity, dialog, cardFit, cardFill, tvFitLabel, tvFillLabel, 1))
                        // The dismiss button, if the layout has one, gets a DismissClickListener
                        // bound to this dialog.
                        dialog.findViewById<View>(R.id.btnDismiss)?.setOnClickListener(DismissClickListener(dialog, 0))

                        dialog.show()
                    } catch (_: Exception) {
                }
            }
            // This code only shows a message saying subtitles are unavailable.
            11 -> { Toast.makeText(activity, activity.getString(R.string.player_subtitles_unavailable), Toast.LENGTH_SHORT).show() }
            // finish() closes the player activity.
            0 -> { activity.finish() } // CLOSE
            // Reached from the scrim's click; the close button's code 13 reaches the same call
            // through the else branch.
            12 -> { // SCRIM_DISMISS
                activity.closeBrowser()
            }
            else -> { activity.closeBrowser() }
        }
    }
}
