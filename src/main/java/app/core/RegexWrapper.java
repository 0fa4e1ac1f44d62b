package app.core;

/** RegexPattern under the name AppUtils uses. */
public final class RegexWrapper extends RegexPattern {
    public RegexWrapper(String pattern) {
        super(pattern);
    }
}
