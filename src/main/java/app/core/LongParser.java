package app.core;

import kotlin.text.StringsKt;

/** Number parsing under the names the app calls. */
public final class LongParser {
    private LongParser() {
    }

    /** The int the text spells in the radix, or null when it is not one (note: radix first). */
    public static Integer parseOrNull(int radix, String text) {
        return StringsKt.toIntOrNull(text, radix);
    }
}
