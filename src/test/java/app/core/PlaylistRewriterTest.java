/*
 * Checks PlaylistRewriter's numbered modes. Mode 0 adds a cenc:default_KID attribute to tags
 * lacking one. Modes 1 and 2 insert text after a match. Mode 3 rewrites playlist lines against a
 * base URL.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** PlaylistRewriter's modes, driven as the code drives them: through RegexPattern.replace or per playlist line. */
public class PlaylistRewriterTest {
    /**
     * The PlaylistRewriter is the replacement callback, and base is the text or URL its mode
     * inserts or resolves against.
     */
    private static String rewrite(String regex, String input, String base, int mode) {
        return new RegexPattern(regex).replace(input, new PlaylistRewriter(base, mode));
    }

    @Test
    public void addsDefaultKidOnlyWhereMissing() {
        String tag = "<ContentProtection[^>]*>";
        // The attribute goes right before the tag's end, keeping "/>" on self-closing tags and
        // dropping a space before ">".
        assertEquals("<ContentProtection a=\"b\" cenc:default_KID=\"K\"/>", rewrite(tag, "<ContentProtection a=\"b\"/>", "K", 0));
        assertEquals("<ContentProtection a=\"b\" cenc:default_KID=\"K\">", rewrite(tag, "<ContentProtection a=\"b\" >", "K", 0));
        String tagged = "<ContentProtection cenc:default_KID=\"X\"/>";
        assertEquals(tagged, rewrite(tag, tagged, "K", 0));
    }

    @Test
    public void appendsAndWrapsAfterTheMatch() {
        // Mode 1 adds a newline and the base after the match. Mode 2 also wraps the base in a new
        // AdaptationSet element.
        assertEquals("<Period>\n<BaseURL/> rest", rewrite("<Period>", "<Period> rest", "<BaseURL/>", 1));
        assertEquals("<Period>\n<AdaptationSet>\n<R/></AdaptationSet>", rewrite("<Period>", "<Period>", "<R/>", 2));
    }

    @Test
    public void makesPlaylistLinesAbsolute() {
        PlaylistRewriter lines = new PlaylistRewriter("http://h/a/b.m3u8", 3);
        assertEquals("http://h/a/seg1.ts", lines.invoke("seg1.ts"));
        assertEquals("https://cdn/s.ts", lines.invoke("  https://cdn/s.ts "));
        assertEquals("ws://x", lines.invoke("ws://x "));
        assertEquals("#EXTINF:4,", lines.invoke("#EXTINF:4,"));
        assertEquals("  ", lines.invoke("  "));
        // Key URIs go through mode 4: relative ones resolve, data: URIs stay.
        assertEquals("#EXT-X-KEY:METHOD=AES-128,URI=\"http://h/a/k.bin\",IV=0x1", lines.invoke("#EXT-X-KEY:METHOD=AES-128,URI=\"k.bin\",IV=0x1"));
        assertEquals("#EXT-X-KEY:METHOD=AES-128,URI=\"data:x\"", lines.invoke("#EXT-X-KEY:METHOD=AES-128,URI=\"data:x\""));
    }
}
