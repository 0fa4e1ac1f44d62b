/*
 * Drives the player's on-screen controls through PlayerTestSupport.click, which finds buttons by
 * action code, and checks their effect on the player, the resize dialog, picture-in-picture and
 * the quality and audio pickers. Each test launches one HLS server and joins background work
 * before clicking, so the player is already prepared.
 */
package com.selvevia.app.player;

import static com.selvevia.app.player.PlayerTestSupport.click;
import static com.selvevia.app.player.PlayerTestSupport.join;
import static com.selvevia.app.player.PlayerTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.selvevia.app.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private static final String HLS = "[{\"url\":\"https://cdn.test/a.m3u8\"}]";

    @Test
    public void buttonsDrivePlayerAndScreen() throws Exception {
        NativePlayerActivity activity = launch(HLS);
        join(activity);
        // Code 4 pauses and code 3 resumes, as seen through playWhenReady.
        click(activity, 4);
        assertFalse(activity.player.getPlayWhenReady());
        click(activity, 3);
        assertTrue(activity.player.getPlayWhenReady());

        // With no subtitle tracks, code 11 shows a toast rather than a picker.
        click(activity, 11);
        assertEquals("Subtitles are not available", ShadowToast.getTextOfLatestToast());

        // Code 10 opens the resize dialog with Fit selected; picking Fill sets the view's resize
        // mode and moves the selection, so only one card is selected at a time.
        click(activity, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView fill = dialog.findViewById(R.id.tvFillLabel);
        assertEquals("Fill", fill.getText().toString());
        assertTrue(dialog.findViewById(R.id.cardFit).isSelected());
        dialog.findViewById(R.id.cardFill).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, activity.playerView.getResizeMode());
        assertTrue(dialog.findViewById(R.id.cardFill).isSelected());
        assertFalse(dialog.findViewById(R.id.cardFit).isSelected());
        dialog.findViewById(R.id.btnDismiss).performClick();
        assertFalse(dialog.isShowing());

        // Code 8 enters picture-in-picture, and code 0 closes the screen.
        click(activity, 8);
        assertTrue(activity.isInPictureInPictureMode());
        click(activity, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qualityDialogListsSupportedTracksAndPickOverrides() throws Exception {
        NativePlayerActivity activity = launch(HLS);
        join(activity);
        // Three video formats with heights 720, 0 and 1080; the support flags mark the 1080 one
        // unsupported, so it must not be listed.
        TrackGroup video = new TrackGroup(C.TRACK_TYPE_VIDEO, new Format(720, 2_500_000, null, 0),
                new Format(0, 800_000, null, 0), new Format(1080, 5_000_000, null, 0));
        activity.player.setCurrentTracks(new Tracks(Arrays.asList(new Tracks.Group(video, new boolean[] {true, true, false}))));

        click(activity, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        // There is one Auto row plus one row per supported track. A track with a known height
        // reads "720p" with its bitrate in Mbps, while the height-0 track falls back to "Quality
        // 2", its row position, with its bitrate in kbps.
        assertEquals(3, rows.getCount());
        assertEquals("Auto", rows.getItem(0).toString());
        assertEquals("720p  ·  2.5 Mbps", rows.getItem(1).toString());
        assertEquals("Quality 2  ·  800 kbps", rows.getItem(2).toString());

        // Row 2 maps to track index 1 in the group because row 0 is Auto; selectedQualityIndex
        // keeps the row number.
        shadowOf(dialog).clickOnItem(2);
        TrackSelectionOverride override = activity.trackSelector.getParameters().overrides.get(C.TRACK_TYPE_VIDEO);
        assertEquals(video, override.mediaTrackGroup);
        assertEquals(1, override.trackIndex);
        assertEquals(2, activity.selectedQualityIndex);

        click(activity, 1);
        // Choosing Auto removes the video override and resets the selected row to 0.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertNull(activity.trackSelector.getParameters().overrides.get(C.TRACK_TYPE_VIDEO));
        assertEquals(0, activity.selectedQualityIndex);
    }

    @Test
    public void noSupportedTrackShowsToastInsteadOfDialog() throws Exception {
        NativePlayerActivity activity = launch(HLS);
        join(activity);
        // With no tracks set, quality (code 1) and audio (code 2) each show a toast and open no
        // dialog.
        click(activity, 1);
        assertEquals("No quality options for this stream", ShadowToast.getTextOfLatestToast());
        click(activity, 2);
        assertEquals("No audio options for this stream", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
