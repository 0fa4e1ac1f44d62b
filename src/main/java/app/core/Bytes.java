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

    /**
     * Kotlin's joinToString with its $default mask: bit 1 means the default separator ", ", bit 32 no
     * transform; prefix, postfix, limit and truncation always take their defaults.
     */
    public static String joinToString(byte[] bytes, String separator, SequenceMapper transform, int mask) {
        Function1 fn = (mask & 32) != 0 ? null : transform;
        return ArraysKt.joinToString(bytes, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", fn);
    }
}
