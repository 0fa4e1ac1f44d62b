package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/** Small shared helpers: maps, display titles, the proxy's error log and read-only file mapping. */
public final class LogUtils {
    private LogUtils() {
    }

    /** An insertion-ordered map of the pairs; a later pair replaces an earlier one with the same key. */
    public static Map mapOf(ValuePair... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /** A display title: trimmed, with every run of whitespace made one space. */
    public static String normalize(String title) {
        return TextOps.trim(title).toString().replaceAll("\\s+", " ");
    }

    public static String cleanTitle(String title) {
        return normalize(title);
    }

    /** Logs a failure of the local proxy under its tag. */
    public static void logError(String message, Throwable error) {
        Log.e("TurboProxy", message, error);
    }

    /** Maps the whole file behind the uri read-only; null when it cannot be opened or read. */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r", null)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }
}
