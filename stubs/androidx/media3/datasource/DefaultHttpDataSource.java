// Stand-in for androidx.media3.datasource.DefaultHttpDataSource (media3 is not on the class path):
// the HTTP source's factory keeps the user agent and request headers it is given.
package androidx.media3.datasource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DefaultHttpDataSource implements DataSource {
    public static final class Factory implements DataSource.Factory {
        public String userAgent;
        public Map<String, String> requestProperties = Collections.emptyMap();

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Factory setDefaultRequestProperties(Map<String, String> properties) {
            this.requestProperties = new LinkedHashMap<>(properties);
            return this;
        }

        public Factory setAllowCrossProtocolRedirects(boolean allow) {
            return this;
        }

        /** Nothing is loaded, so no listener is told of transfers. */
        public Factory setTransferListener(TransferListener listener) {
            return this;
        }
    }

    /** Header filtering used by the project's NullFilteringPredicate: drops null names and values. */
    static final class NullFilteringHeadersMap {
        static boolean filterEntry(Map.Entry entry) {
            return entry != null && entry.getKey() != null && entry.getValue() != null;
        }

        static boolean filterKey(String key) {
            return key != null;
        }
    }
}
