// Stand-in for androidx.media3.datasource.DataSource (media3 is not on the class path).
package androidx.media3.datasource;

public interface DataSource {
    interface Factory {
    }
}
