package app.core;

import java.io.Closeable;
import kotlin.io.CloseableKt;

/** Closing helper used by MainActivity (Kotlin's use { } epilogue). */
public final class EmojiMetadataParser {
    private EmojiMetadataParser() {
    }

    /** Closes the resource; with a cause, a close failure is added to it as suppressed. */
    public static void closeFinally(Closeable resource, Throwable cause) {
        CloseableKt.closeFinally(resource, cause);
    }
}
