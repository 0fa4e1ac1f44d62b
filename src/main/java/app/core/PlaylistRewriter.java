/*
 * Rewrites streaming manifest text according to mode. Modes 0 to 2 build replacements for regex
 * matches in an XML manifest, mode 3 rewrites one playlist line, and any other mode rewrites a URI
 * attribute match. baseUrl is the inserted text in modes 0 to 2 and the base for resolving
 * relative URIs otherwise. Mode 3 passes key-line URIs to a mode-4 instance through
 * RegexPattern.replace.
 */
package app.core;

import androidx.media3.common.util.UriUtil;

public final class PlaylistRewriter implements ManifestTransform {
    public final int mode;
    public final String baseUrl;

    public PlaylistRewriter(String baseUrl, int mode) {
        this.mode = mode;
        this.baseUrl = baseUrl;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.mode) {
            case 0:
                RegexMatch match = (RegexMatch) input;
                NullChecks.checkParameter(match, "m");
                String value = match.getValue();
                // An element that already has default_KID (ignoring case) is returned unchanged;
                // otherwise the attribute goes just before the closing bracket.
                if (!TextOps.contains(value, "default_KID", true)) {
                    String suffix = "/>";
                    // A self-closing tag stays self-closing: with baseUrl K, <ContentProtection
                    // a="1"/> becomes <ContentProtection a="1" cenc:default_KID="K"/>.
                    if (!TextSearch.endsWith(TextOps.trimEnd(value).toString(), "/>")) {
                        suffix = ">";
                    }
                    return TextOps.trimEnd(TextOps.removeSuffix(value, suffix)).toString() + " cenc:default_KID=\"" + this.baseUrl + "\"" + suffix;
                }
                return value;
            case 1:
                RegexMatch mpdMatch = (RegexMatch) input;
                NullChecks.checkParameter(mpdMatch, "m");
                return DescriptorUtils.concat(mpdMatch.getValue(), "\n", this.baseUrl);
            case 2:
                RegexMatch anchorMatch = (RegexMatch) input;
                NullChecks.checkParameter(anchorMatch, "m");
                return anchorMatch.getValue() + "\n<AdaptationSet>\n" + this.baseUrl + "</AdaptationSet>";
            case 3:
                String line = (String) input;
                NullChecks.checkParameter(line, "line");
                String trimmed = TextOps.trim(line).toString();
                if (trimmed.length() != 0) {
                    // Only #EXT-X-KEY lines containing URI=" have their URI rewritten; other tag
                    // lines and blank lines are returned untouched and untrimmed.
                    if (TextSearch.startsWith(trimmed, "#EXT-X-KEY", false) && TextOps.contains(trimmed, "URI=\"", false)) {
                        line = new RegexPattern("URI=\"([^\"]+)\"").replace(line, new PlaylistRewriter(this.baseUrl, 4));
                    } else if (!TextSearch.startsWith(trimmed, "#", false)) {
                        if (TextSearch.startsWith(trimmed, "http://", false) || TextSearch.startsWith(trimmed, "https://", false)) {
                            line = trimmed;
                        } else if (TextSearch.startsWith(trimmed, "ws://", false) || TextSearch.startsWith(trimmed, "wss://", false)) {
                            line = StreamUrls.trimUrl(trimmed);
                        } else {
                            line = UriUtil.resolve(this.baseUrl, trimmed);
                            NullChecks.checkExpression(line, "resolve(...)");
                        }
                    }
                }
                return line;
            default:
                RegexMatch uriMatch = (RegexMatch) input;
                NullChecks.checkParameter(uriMatch, "match");
                // Group 1 is the text between the quotes; data:, http: and https: values are kept,
                // and the result is wrapped again as URI="...".
                String uri = uriMatch.getGroupValues().get(1);
                if (!TextSearch.startsWith(uri, "data:", false) && !TextSearch.startsWith(uri, "http://", false) && !TextSearch.startsWith(uri, "https://", false)) {
                    if (TextSearch.startsWith(uri, "ws://", false) || TextSearch.startsWith(uri, "wss://", false)) {
                        uri = StreamUrls.trimUrl(uri);
                    } else {
                        uri = UriUtil.resolve(this.baseUrl, uri);
                        NullChecks.checkExpression(uri, "resolve(...)");
                    }
                }
                return DescriptorUtils.enclose("URI=\"", uri, "\"");
        }
    }
}
