package app.core;

import kotlin.text.StringsKt;

/** Kotlin's String search and replace helpers (kotlin.text) under the names the app calls. */
public final class TextSearch {
    private TextSearch() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    public static String replace(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }

    /** Replaces every occurrence of target. */
    public static String replaceString(String text, String target, String replacement, boolean ignoreCase) {
        return StringsKt.replace(text, target, replacement, ignoreCase);
    }
}
