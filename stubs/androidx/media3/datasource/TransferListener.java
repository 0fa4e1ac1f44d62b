// Stand-in for androidx.media3.datasource.TransferListener (media3 is not on the class path): told
// how many bytes a data source moved.
package androidx.media3.datasource;

public interface TransferListener {
    void onBytesTransferred(DataSource source, boolean isNetwork, int bytesTransferred);
}
