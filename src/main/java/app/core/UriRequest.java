/*
 * A request for one Uri holding its item list, listeners, a SimpleRequestCache built with 4, and a
 * retry count starting at 0.
 */
package app.core;

import android.net.Uri;

import java.util.List;

public final class UriRequest {
    public List items;
    public final ListenerList listeners = new ListenerList();
    public RequestCache cache = new SimpleRequestCache(4);
    public int retryCount = 0;
    public final Uri uri;

    public UriRequest(Uri uri) {
        this.uri = uri;
    }
}
