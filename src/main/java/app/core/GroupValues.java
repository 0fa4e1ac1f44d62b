package app.core;

import java.util.AbstractList;
import java.util.regex.MatchResult;

/** The texts of a match's groups, group 0 first; a group that took no part reads as "". */
public final class GroupValues extends AbstractList<String> {
    private final MatchResult result;

    public GroupValues(MatchResult result) {
        this.result = result;
    }

    @Override
    public String get(int index) {
        String group = result.group(index);
        return group != null ? group : "";
    }

    @Override
    public int size() {
        return result.groupCount() + 1;
    }
}
