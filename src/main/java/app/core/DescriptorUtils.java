package app.core;

import java.util.Locale;

/** String-building helpers under the names the app calls. */
public final class DescriptorUtils {
    private DescriptorUtils() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String... parts) {
        return String.join("", parts);
    }

    public static String enclose(String before, String text, String after) {
        return before + text + after;
    }

    /**
     * text in lower case under the given locale; the other arguments are the null checks Kotlin
     * makes on the way (the locale's name and the result's expression).
     */
    public static String toLowerCase(Locale locale, String localeName, String text, Locale using, String resultName) {
        Intrinsics.checkNotNullExpressionValue(locale, localeName);
        String lower = text.toLowerCase(using);
        Intrinsics.checkNotNullExpressionValue(lower, resultName);
        return lower;
    }
}
