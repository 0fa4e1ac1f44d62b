package app.core;

import com.selvevia.app.player.NativePlayerActivity;

import java.util.Locale;

/** Shows the bytes loaded during the last second as a rate on the player's buffering overlay. */
public final class TransferUpdate implements Runnable {
    public final long bytes;
    public final NativePlayerActivity activity;

    public TransferUpdate(long bytes, NativePlayerActivity activity) {
        this.bytes = bytes;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.throughputView == null) {
            return;
        }
        String text = bytes >= 1_000_000
                ? String.format(Locale.US, "%.1f MB/s", bytes / 1_000_000.0)
                : (bytes / 1_000) + " KB/s";
        activity.throughputView.setText(text);
    }
}
