package app.core;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes the player's data sources move; each tick (TaskDispatcher 20) hands the count
 * to the listener's activity and starts again from zero.
 */
public final class ProgressTicker implements TransferListener {
    public final AtomicLong counter = new AtomicLong();
    public final TaggedAdapter listener;

    public ProgressTicker(TaggedAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        counter.addAndGet(bytesTransferred);
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }
}
