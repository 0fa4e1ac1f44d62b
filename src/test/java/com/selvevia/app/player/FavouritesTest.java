/*
 * Tests the favourite toggle and the previous/next controls of NativePlayerActivity. Favourites
 * are kept as a JSON array under one key in the SharedPreferences file the Flutter side uses, and
 * each test reads that array back after a click. The playlist test sets playlist and playlistIndex
 * directly and checks the index, the channel id and the stream URL the player's media source then
 * holds.
 */
package com.selvevia.app.player;

import static com.selvevia.app.player.PlayerTestSupport.click;
import static com.selvevia.app.player.PlayerTestSupport.intent;
import static com.selvevia.app.player.PlayerTestSupport.join;
import static com.selvevia.app.player.PlayerTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.media3.exoplayer.source.BaseMediaSource;

import app.core.ChannelEntry;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private static final String HLS = "[{\"url\":\"https://cdn.test/a.m3u8\"}]";

    /**
     * The file the Flutter shared_preferences plugin writes, whose keys carry the "flutter."
     * prefix.
     */
    static SharedPreferences prefs(NativePlayerActivity activity) {
        return activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    static ChannelEntry channel(String id, String logo) {
        return new ChannelEntry(id, "Channel " + id, "Show " + id, "https://cdn.test/" + id + ".m3u8", "Sports", 0, logo, false);
    }

    @Test
    public void favouriteButtonAddsThenRemovesChannel() throws Exception {
        NativePlayerActivity activity = launch(HLS);
        // Unparsable stored text is replaced by a fresh array holding the one favourite rather
        // than failing the click.
        prefs(activity).edit().putString("flutter.app.favorite_channels.v1", "not json").commit();
        // The entry with the same id supplies the logo, which is also copied to channelLogoUrl.
        activity.channels = Arrays.asList(channel("ch1", "https://img.test/ch1.png"));

        click(activity, 5);
        JSONArray stored = new JSONArray(prefs(activity).getString("flutter.app.favorite_channels.v1", ""));
        assertEquals(1, stored.length());
        JSONObject item = stored.getJSONObject(0);
        assertEquals("ch1", item.getString("id"));
        assertEquals("News", item.getString("name"));
        assertEquals("https://img.test/ch1.png", item.getString("logoUrl"));
        assertEquals("https://img.test/ch1.png", activity.channelLogoUrl);
        assertEquals("s1", item.getString("sectionId"));
        assertTrue(item.getBoolean("isLive"));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.favoriteButton.isSelected());

        // currentProgram is filled in by background work, so it is only present after join.
        join(activity);
        item = new JSONArray(prefs(activity).getString("flutter.app.favorite_channels.v1", "")).getJSONObject(0);
        assertEquals("Show ch1", item.getString("currentProgram"));

        click(activity, 5);
        // Removing the only favourite leaves an empty array, not a missing key.
        assertEquals("[]", prefs(activity).getString("flutter.app.favorite_channels.v1", ""));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.favoriteButton.isSelected());
    }

    @Test
    public void blankChannelIdIsNotStored() {
        // A blank channel id counts as no channel: a toast and nothing written.
        NativePlayerActivity activity = launch(intent(HLS).putExtra("extra_current_channel_id", "  "));
        click(activity, 5);
        assertEquals("No channel to add to favourites", ShadowToast.getTextOfLatestToast());
        assertNull(prefs(activity).getString("flutter.app.favorite_channels.v1", null));
    }

    @Test
    public void previousAndNextStayInsidePlaylist() throws Exception {
        NativePlayerActivity activity = launch(HLS);
        join(activity);
        // Three entries with the current position at the first.
        activity.playlist = Arrays.asList(channel("a", ""), channel("b", ""), channel("c", ""));
        activity.playlistIndex = 0;
        BaseMediaSource first = (BaseMediaSource) activity.player.getMediaSource();

        // Previous at index 0 does nothing: the index and the media source stay the same.
        click(activity, 6);
        join(activity);
        assertEquals(0, activity.playlistIndex);
        assertEquals(first, activity.player.getMediaSource());

        // Two nexts move to index 2, playing the third entry's stream.
        click(activity, 7);
        click(activity, 7);
        join(activity);
        assertEquals(2, activity.playlistIndex);
        assertEquals("c", activity.channelId);
        assertEquals("https://cdn.test/c.m3u8", ((BaseMediaSource) activity.player.getMediaSource()).mediaItem.uri.toString());

        // Next at the last entry stays at index 2.
        click(activity, 7);
        assertEquals(2, activity.playlistIndex);
        // Previous from 2 goes to 1 and plays the second entry's stream.
        click(activity, 6);
        join(activity);
        assertEquals(1, activity.playlistIndex);
        assertEquals("https://cdn.test/b.m3u8", ((BaseMediaSource) activity.player.getMediaSource()).mediaItem.uri.toString());
    }
}
