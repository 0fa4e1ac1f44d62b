// Stand-in for androidx.media3.common.util.UriUtil (media3 is not on the class path): RFC 3986
// reference resolution (section 5.2) done with java.net.URI.
package androidx.media3.common.util;

import java.net.URI;

public final class UriUtil {
    private UriUtil() {
    }

    /** Resolves reference against base; an unparsable input throws IllegalArgumentException. */
    public static String resolve(String base, String reference) {
        URI baseUri = URI.create(base == null ? "" : base);
        String ref = reference == null ? "" : reference;
        String baseText = baseUri.toString();
        int hash = baseText.indexOf('#');
        String baseNoFragment = hash < 0 ? baseText : baseText.substring(0, hash);
        // java.net.URI mishandles an empty or query-only reference: RFC 3986 keeps the base path.
        if (ref.isEmpty()) {
            return baseNoFragment;
        }
        if (ref.startsWith("?")) {
            int query = baseNoFragment.indexOf('?');
            return (query < 0 ? baseNoFragment : baseNoFragment.substring(0, query)) + ref;
        }
        if (baseUri.getRawAuthority() != null && baseUri.getRawPath().isEmpty()) {
            baseUri = URI.create(baseUri.getScheme() + "://" + baseUri.getRawAuthority() + "/");
        }
        URI resolved = baseUri.resolve(URI.create(ref)).normalize();
        String path = resolved.getRawPath();
        // RFC 3986 drops ".." segments that would climb above the root; java.net.URI keeps them.
        if (resolved.getRawAuthority() != null && path != null && path.startsWith("/..")) {
            String text = resolved.toString();
            int start = text.indexOf(path, text.indexOf(resolved.getRawAuthority()) + resolved.getRawAuthority().length());
            while (path.startsWith("/../") || path.equals("/..")) {
                path = path.length() == 3 ? "/" : path.substring(3);
            }
            return text.substring(0, start) + path + text.substring(start + resolved.getRawPath().length());
        }
        return resolved.toString();
    }
}
