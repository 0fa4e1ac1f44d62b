/*
 * Finds the matches of a pattern lazily: each iterator runs its own Matcher and looks one match
 * ahead, so hasNext only checks the stored match.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.sequences.Sequence;

/** The matches of a pattern in an input, found lazily, as a Kotlin Sequence of RegexMatch. */
public final class MatchSequence implements Sequence<RegexMatch> {
    private final Pattern pattern;
    private final CharSequence input;

    public MatchSequence(Pattern pattern, CharSequence input) {
        this.pattern = pattern;
        this.input = input;
    }

    @Override
    public Iterator<RegexMatch> iterator() {
        // A new matcher for each call lets the sequence be iterated again from the start.
        Matcher matcher = pattern.matcher(input);
        return new Iterator<RegexMatch>() {
            private RegexMatch next = advance();

            private RegexMatch advance() {
                // toMatchResult takes a snapshot, so a match already returned stays fixed after
                // the matcher moves on; null marks the end.
                return matcher.find() ? new RegexMatch(matcher.toMatchResult()) : null;
            }

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public RegexMatch next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                RegexMatch current = next;
                next = advance();
                return current;
            }
        };
    }
}
