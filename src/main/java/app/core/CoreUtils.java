package app.core;

import java.io.InputStream;
import kotlin.io.ByteStreamsKt;

/** Kotlin runtime helpers under the names MainActivity calls (see Intrinsics). */
public final class CoreUtils extends NullChecks {
    private CoreUtils() {
    }

    public static void checkValue(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    /** Returns prefix + value, like Intrinsics.stringPlus. */
    public static String join(Object value, String prefix) {
        return stringPlus(value, prefix);
    }

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] readBytes(InputStream in) {
        return ByteStreamsKt.readBytes(in);
    }
}
