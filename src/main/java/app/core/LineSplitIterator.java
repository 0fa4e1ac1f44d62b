/*
 * Splits a character sequence into lines, treating \n, \r and \r\n as breaks, and yields each line
 * as a String without its break. hasNext() searches from startIndex for the next break and caches
 * endIndex and delimiterLength. state 0 means nothing is computed yet, 1 means a line is ready,
 * and 2 means iteration is done. next() takes the ready line and moves startIndex past its break.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class LineSplitIterator implements Iterator, KMappedMarker {
    public final CharSequence input;
    public int state = 0;
    public int startIndex;
    public int endIndex;
    public int delimiterLength;

    public LineSplitIterator(CharSequence charSequence) {
        this.input = charSequence;
    }

    @Override
    public final boolean hasNext() {
        int currentState = this.state;
        if (currentState != 0) {
            return currentState == 1;
        }
        // The line returned last had no break after it, so it was the final one.
        if (this.delimiterLength < 0) {
            this.state = 2;
            return false;
        }
        CharSequence charSequence = this.input;
        int length = charSequence.length();
        // -1 marks the last line, which has no line break after it
        int delimiter = -1;
        int index = this.startIndex;
        while (index < charSequence.length()) {
            char charAt = charSequence.charAt(index);
            if (charAt == '\n' || charAt == '\r') {
                int next;
                if (charAt == '\r' && (next = index + 1) < charSequence.length() && charSequence.charAt(next) == '\n') {
                    delimiter = 2;
                } else {
                    delimiter = 1;
                }
                length = index;
                break;
            }
            index++;
        }
        this.state = 1;
        this.delimiterLength = delimiter;
        this.endIndex = length;
        return true;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        int end = this.endIndex;
        int start = this.startIndex;
        // Example: in "a\r\nb" the first line ends at 1 with a two-character break, so the next
        // starts at 3. Input that ends in a break yields a final empty line.
        this.startIndex = this.delimiterLength + end;
        return this.input.subSequence(start, end).toString();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
