package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A compiled pattern with Kotlin Regex's findAll and replace-by-function. */
public class RegexPattern {
    public final Pattern pattern;

    public RegexPattern(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    /** Every match in the input, from the start, lazily. */
    public static MatchSequence match(RegexPattern regex, CharSequence input) {
        return new MatchSequence(regex.pattern, input);
    }

    /** Replaces each match with the transform's result for it, taken literally. */
    public String replace(CharSequence input, ManifestTransform transform) {
        Matcher matcher = pattern.matcher(input);
        StringBuilder out = new StringBuilder(input.length());
        int last = 0;
        while (matcher.find()) {
            out.append(input, last, matcher.start());
            out.append(transform.invoke(new RegexMatch(matcher.toMatchResult())));
            last = matcher.end();
        }
        return out.append(input, last, input.length()).toString();
    }
}
