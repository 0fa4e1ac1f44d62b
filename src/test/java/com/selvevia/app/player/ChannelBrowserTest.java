/*
 * Tests the channel browser panel of NativePlayerActivity: which sections and channels it lists,
 * taken from intent snapshots or from a loopback HTTP API, how choosing a channel starts playback
 * and sets the previous/next playlist, and how the panel closes. API tests fill replies before
 * launching, then use join around each click so the background loads finish; startApi records each
 * path and query in requested, which shows the fallback paths the loaders tried. The helpers read
 * rows as TextView text and tap views, idling the main looper so work the listeners post has run
 * before the assertions.
 */
package com.selvevia.app.player;

import static com.selvevia.app.player.PlayerTestSupport.click;
import static com.selvevia.app.player.PlayerTestSupport.intent;
import static com.selvevia.app.player.PlayerTestSupport.join;
import static com.selvevia.app.player.PlayerTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.exoplayer.source.BaseMediaSource;

import app.core.PlayerControlListener;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelBrowserTest {
    /**
     * A one-stream list that every launch in this class plays.
     */
    private static final String HLS = "[{\"url\":\"https://cdn.test/start.m3u8\"}]";

    /**
     * Created only by tests that call startApi; stopApi stops it after each test.
     */
    private HttpServer server;
    /** Path and query -> JSON body; anything else is a 404. */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Server threads add keys under a lock on the list itself.
     */
    private final List<String> requested = new ArrayList<>();

    /** A loopback API at /api answering from replies. */
    private String startApi() throws Exception {
        // Port 0 picks a free port on loopback; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", exchange -> {
            // substring(4) drops the leading "/api", so a request to /api/section/ is keyed
            // "/section/", with "?query" appended when present.
            String key = exchange.getRequestURI().getRawPath().substring(4)
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
            synchronized (requested) {
                requested.add(key);
            }
            String body = replies.get(key);
            // Unknown keys still get a "{}" body but with status 404, which the loaders read as no
            // data.
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @After
    public void stopApi() {
        if (server != null) {
            server.stop(0);
        }
    }

    static List<String> texts(LinearLayout list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Matches on the start of the text, so "Film" finds the row "Film\nMatinee"; the first match
     * wins.
     */
    static View row(LinearLayout list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static ViewGroup decor(NativePlayerActivity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void snapshotsGiveSortedSectionsAndTheChosenSectionsChannels() throws Exception {
        Intent intent = intent(HLS)
                .putExtra("extra_sections_snapshot_json",
                        "[{\"id\":\"s2\",\"name\":\"Movies\",\"order\":2},{\"id\":\"s1\",\"name\":\"News\",\"order\":1},"
                                + "{\"id\":\"s3\",\"order\":3},{\"name\":\"no id\"}]")
                .putExtra("extra_channels_snapshot_json",
                        "[{\"id\":\"n1\",\"name\":\"News One\",\"url\":\"https://cdn.test/n1.m3u8\",\"section_id\":\"s1\"},"
                                + "{\"id\":\"m1\",\"name\":\"Film\",\"currentProgram\":\"Matinee\","
                                + "\"url\":\"https://cdn.test/m1.m3u8\",\"sectionId\":\"s2\"}]");
        NativePlayerActivity activity = launch(intent);
        // Action 9 opens the browser panel, whose sections come from the snapshot here.
        click(activity, 9);

        View panel = decor(activity).findViewWithTag("channel_browser_panel");
        assertNotNull(panel);
        // Sections are sorted by order, the entry without an id is dropped, and s3, which has no
        // name, gets a generated label.
        assertEquals(Arrays.asList("News", "Movies", "Section 3"), texts(activity.sectionListContainer));
        // The current section (s1) is browsed first and its row carries the section id for icons.
        assertEquals("s1", activity.browserSectionId);
        // The section row keeps its section id as a tag under the playerView key.
        assertEquals("s1", activity.sectionListContainer.getChildAt(0).getTag(com.selvevia.app.R.id.playerView));
        assertEquals(Arrays.asList("News One"), texts(activity.channelListContainer));
        assertTrue(activity.channelPaneTitle.getText().toString().endsWith("News"));

        tap(row(activity.sectionListContainer, "Movies"));
        assertEquals("s2", activity.browserSectionId);
        // A channel's current program is shown after its name on a second line.
        assertEquals(Arrays.asList("Film\nMatinee"), texts(activity.channelListContainer));

        // A section with no channels and no API says so instead of loading.
        tap(row(activity.sectionListContainer, "Section 3"));
        // Without an API base nothing is loaded, so an empty section shows this text.
        assertEquals(Arrays.asList("No channels in this section"), texts(activity.channelListContainer));
    }

    @Test
    public void apiGivesSectionsThenChannelsAndChoosingOnePlaysIt() throws Exception {
        String api = startApi();
        // Paths the API doesn't serve (404) read as no data, so each loader goes on to its next path.
        replies.put("/section/", "{\"sections\":[{\"id\":\"10\",\"name\":\"  Sports   Live \",\"order\":1},"
                + "{\"name\":\"dropped\"},{\"id\":20,\"title\":\"Kids\",\"order\":0}]}");
        // Channels are served only under cat_id, so the loader must go on to it after
        // section_id=20 gets a 404.
        replies.put("/channels/?cat_id=20", "{\"data\":{\"channels\":["
                + "{\"id\":\"c1\",\"name\":\"Cartoons\",\"url\":\"https://cdn.test/c1.m3u8\",\"order\":2},"
                + "{\"id\":\"c2\",\"title\":\"Toons\",\"stream_url\":\"https://cdn.test/c2.m3u8\",\"order\":1,"
                + "\"sectionName\":\"Kids TV\"},{\"name\":\"no id\"}]}}");
        // join after launch waits for the start-up work, and the join after the click waits for
        // the section and channel loads.
        NativePlayerActivity activity = launch(intent(HLS).putExtra("extra_api_base_url", api));
        join(activity);
        click(activity, 9);
        join(activity);

        assertEquals(Arrays.asList("Kids", "Sports Live"), texts(activity.sectionListContainer));
        // The 404 paths were requested too, which shows the loader tried them before it reached
        // /section/.
        assertTrue(requested.containsAll(Arrays.asList("/Sections/", "/sections/", "/channels/?section_id=20")));
        // Since sections were found, the /channels/ fallback was never asked for.
        assertFalse(requested.contains("/channels/"));
        // With no current section, the first sorted section is browsed.
        assertEquals("20", activity.browserSectionId);
        // Sorted by order, Toons (1) comes before Cartoons (2); the channel with no id is dropped,
        // leaving two in channelsBySection.
        assertEquals(Arrays.asList("Toons", "Cartoons"), texts(activity.channelListContainer));
        assertEquals("Kids TV", activity.visibleChannels.get(0).sectionName);
        assertEquals(2, activity.channelsBySection.get("20").size());

        // Choosing a channel closes the panel, plays its stream_url and records its channel and
        // section ids.
        tap(row(activity.channelListContainer, "Toons"));
        join(activity);
        assertNull(decor(activity).findViewWithTag("channel_browser_panel"));
        assertEquals("c2", activity.channelId);
        assertEquals("20", activity.sectionId);
        assertEquals("https://cdn.test/c2.m3u8",
                ((BaseMediaSource) activity.player.getMediaSource()).mediaItem.uri.toString());
        // The browsed section became the playlist for previous/next.
        assertEquals(0, activity.playlistIndex);
        assertEquals(2, activity.playlist.size());
    }

    @Test
    public void sectionsFallBackToChannelsGroupedBySection() throws Exception {
        String api = startApi();
        // An empty array and an empty object both count as no sections, so the sections are built
        // from /channels/ grouped by section_id or cat_id.
        replies.put("/Sections/", "[]");
        replies.put("/section/", "{}");
        // Section 7 takes the name Drama from its first channel; section 8, with no name, becomes
        // "Section 2".
        replies.put("/channels/", "[{\"id\":\"a\",\"section_id\":\"7\",\"cat_name\":\"Drama\"},"
                + "{\"id\":\"b\",\"section_id\":\"7\",\"section_name\":\"Other\"},{\"id\":\"c\",\"cat_id\":\"8\"}]");
        replies.put("/channels/?section_id=7", "[{\"id\":\"a\",\"name\":\"A\",\"url\":\"https://cdn.test/a.m3u8\"}]");
        NativePlayerActivity activity = launch(intent(HLS).putExtra("extra_api_base_url", api));
        join(activity);
        click(activity, 9);
        join(activity);

        assertEquals(Arrays.asList("Drama", "Section 2"), texts(activity.sectionListContainer));
        assertEquals(Arrays.asList("A"), texts(activity.channelListContainer));
    }

    @Test
    public void missingApiAndFailingApiShowTheirTexts() throws Exception {
        // With neither an API base nor snapshots the section list shows only this text.
        NativePlayerActivity activity = launch(HLS);
        click(activity, 9);
        assertEquals(Arrays.asList("Channel list unavailable"), texts(activity.sectionListContainer));
        assertEquals(Arrays.asList("Select a section"), texts(activity.channelListContainer));

        String api = startApi();
        // "{" is cut-off JSON, so the parse failure text is shown in the section list.
        replies.put("/Sections/", "{");
        activity = launch(intent(HLS).putExtra("extra_api_base_url", api));
        join(activity);
        click(activity, 9);
        join(activity);
        assertTrue(texts(activity.sectionListContainer).get(0).startsWith("Playback error: End of input"));

        // Snapshot sections, but the section's channels fail to load.
        replies.put("/channels/?section_id=s1", "{");
        // Snapshot sections skip the section request, but the channel request for s1 gets the
        // broken body.
        activity = launch(intent(HLS).putExtra("extra_api_base_url", api)
                .putExtra("extra_sections_snapshot_json", "[{\"id\":\"s1\",\"name\":\"News\"}]"));
        join(activity);
        click(activity, 9);
        join(activity);
        assertTrue(texts(activity.channelListContainer).get(0).startsWith("Playback error: End of input"));
    }

    @Test
    public void scrimCloseButtonAndSecondPressCloseTheBrowser() throws Exception {
        NativePlayerActivity activity = launch(HLS);
        ViewGroup decor = decor(activity);
        int before = decor.getChildCount();

        click(activity, 9);
        // Opening the browser adds two views to the decor: the scrim and the panel.
        assertEquals(before + 2, decor.getChildCount());
        View scrim = activity.browserScrim;
        // The scrim's listener carries action 12, and tapping it removes both views and clears
        // browserPanel.
        assertEquals(12, ((PlayerControlListener) shadowOf(scrim).getOnClickListener()).getAction());
        tap(scrim);
        assertEquals(before, decor.getChildCount());
        assertNull(activity.browserPanel);

        click(activity, 9);
        ViewGroup panel = activity.browserPanel;
        // The close button is the panel's last child, with action 13.
        View close = panel.getChildAt(panel.getChildCount() - 1);
        assertEquals(13, ((PlayerControlListener) shadowOf(close).getOnClickListener()).getAction());
        tap(close);
        assertEquals(before, decor.getChildCount());

        // A second press of the same control closes the panel it opened.
        click(activity, 9);
        click(activity, 9);
        assertEquals(before, decor.getChildCount());
        assertNull(decor.findViewWithTag("channel_browser_panel"));
    }
}
