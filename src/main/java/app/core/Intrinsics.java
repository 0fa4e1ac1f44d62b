package app.core;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import kotlin.UninitializedPropertyAccessException;

/**
 * The app's copy of Kotlin's null-check and comparison intrinsics. NullChecks, NullSafety, Checks and
 * CoreUtils are the same helpers under the names other files call. The failures carry Kotlin's
 * messages, and their stack traces start at the caller, not inside these helpers.
 */
public class Intrinsics {
    private static final Set<String> HELPERS = Set.of(Intrinsics.class.getName(), NullChecks.class.getName(),
            NullSafety.class.getName(), Checks.class.getName(), CoreUtils.class.getName());

    protected Intrinsics() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            StackTraceElement[] trace = callerTrace();
            StackTraceElement caller = trace[0];
            throw withTrace(new NullPointerException("Parameter specified as non-null is null: method "
                    + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + name), trace);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw withTrace(new NullPointerException(expression + " must not be null"), callerTrace());
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw withTrace(new NullPointerException(), callerTrace());
        }
    }

    public static void throwUninitialized(String propertyName) {
        throw withTrace(new UninitializedPropertyAccessException(
                "lateinit property " + propertyName + " has not been initialized"), callerTrace());
    }

    /** Returns prefix + value: every caller passes the value first and the prefix second. */
    public static String stringPlus(Object value, String prefix) {
        return prefix + value;
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    private static StackTraceElement[] callerTrace() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int i = 0;
        while (i < trace.length - 1 && HELPERS.contains(trace[i].getClassName())) {
            i++;
        }
        return Arrays.copyOfRange(trace, i, trace.length);
    }

    private static <T extends Throwable> T withTrace(T error, StackTraceElement[] trace) {
        error.setStackTrace(trace);
        return error;
    }
}
