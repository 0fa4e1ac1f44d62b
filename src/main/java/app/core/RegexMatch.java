package app.core;

import java.util.List;
import java.util.regex.MatchResult;

/** One match of a pattern, kept after the matcher moves on (like Kotlin's MatchResult). */
public final class RegexMatch {
    private final MatchResult result;

    public RegexMatch(MatchResult result) {
        this.result = result;
    }

    public String getValue() {
        return result.group();
    }

    public List<String> getGroupValues() {
        return new GroupValues(result);
    }
}
