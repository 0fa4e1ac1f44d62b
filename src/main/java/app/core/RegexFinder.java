package app.core;

import java.util.regex.Matcher;

/** Finds the next match of a matcher over its input. */
public final class RegexFinder {
    private RegexFinder() {
    }

    /** The first match at or after from, or null when there is none. */
    public static RegexMatch find(Matcher matcher, int from, CharSequence input) {
        return from <= input.length() && matcher.find(from) ? new RegexMatch(matcher.toMatchResult()) : null;
    }
}
