// Stand-in for androidx.media3.datasource.DataSpec (media3 is not on the class path): names the
// transfer a TransferListener is told of.
package androidx.media3.datasource;

public final class DataSpec {
    private DataSpec() {
    }
}
