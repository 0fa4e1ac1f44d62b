package app.core;

/** Kotlin's null checks under the names some files call (see Intrinsics). */
public final class NullSafety extends NullChecks {
    private NullSafety() {
    }

    public static void checkNotNullValue(Object value) {
        checkNotNull(value);
    }

    public static boolean equal(Object a, Object b) {
        return areEqual(a, b);
    }
}
