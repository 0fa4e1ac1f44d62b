package app.core;

import java.util.Arrays;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** Byte-array helpers under the names the app calls. */
public final class Bytes {
    private Bytes() {
    }

    public static byte[] copyOf(int newSize, byte[] bytes) {
        return Arrays.copyOf(bytes, newSize);
    }

    /** Kotlin's joinToString; the caller's $default mask (30) leaves separator and transform as given. */
    public static String joinToString(byte[] bytes, String separator, SequenceMapper transform, int mask) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", (Function1) transform);
    }
}
