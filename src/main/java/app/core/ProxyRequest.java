/*
 * Holds the options, header list, header-map body and url of a proxied request; the constructor
 * stores each reference as given, without checks or copies, and NONE is a plain zero constant.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProxyRequest {
    public static final int NONE = 0;
    public final RequestOptions options;
    public final List headers;
    public final HeaderMap body;
    public final String url;

    static {
        Collections.unmodifiableList(new ArrayList());
    }

    public ProxyRequest(RequestOptions options, List headers, HeaderMap body, String url) {
        this.options = options;
        this.headers = headers;
        this.body = body;
        this.url = url;
    }
}
