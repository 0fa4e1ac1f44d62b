// Stand-in for androidx.media3.datasource.DefaultDataSource (media3 is not on the class path): the factory of the
// source that reads data:, file and other local URIs in place and hands network URIs to the base factory.
package androidx.media3.datasource;

import android.content.Context;

public final class DefaultDataSource implements DataSource {
    public static final class Factory implements DataSource.Factory {
        /** Nothing is loaded, so the base factory is not kept. */
        public Factory(Context context, DataSource.Factory baseDataSourceFactory) {
        }
    }
}
