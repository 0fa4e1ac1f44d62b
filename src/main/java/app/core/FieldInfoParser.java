/*
 * Reads an int flags value from the start of encodedInfo. A first char below 0xD800 is the value
 * itself. Otherwise each char at or above 0xD800 adds its low 13 bits, and the first char below
 * 0xD800 ends the value and is shifted above them. getFieldType then maps the flags to 1, 2 or 3.
 */
package app.core;

public final class FieldInfoParser
{
    public final LiteMessage messageInfo;
    public final Object[] objects;
    public final String encodedInfo;
    public final int flags;
    
    public FieldInfoParser(final GeneratedLiteMessage messageInfo, final String encodedInfo, final Object[] objects) {
        this.messageInfo = messageInfo;
        this.encodedInfo = encodedInfo;
        this.objects = objects;
        final char firstChar = encodedInfo.charAt(0);
        if (firstChar < '\ud800') {
            this.flags = firstChar;
            return;
        }
        // Decode a value spread over several chars, 13 bits per char.
        int value = firstChar & '\u1fff';
        int shift = 13;
        int position = 1;
        char next;
        while (true) {
            // If the string ends before a char below 0xD800 appears, charAt throws
            // StringIndexOutOfBoundsException.
            next = encodedInfo.charAt(position);
            if (next < '\ud800') {
                break;
            }
            value |= (next & '\u1fff') << shift;
            shift += 13;
            ++position;
        }
        this.flags = next << shift | value;
    }
    
    public final int getFieldType() {
        final int flags = this.flags;
        // Bit 0 takes precedence over bit 2: flags 5 gives 1, flags 4 gives 3, and flags 2 gives
        // 2.
        if ((flags & 0x1) != 0x0) {
            return 1;
        }
        if ((flags & 0x4) == 0x4) {
            return 3;
        }
        return 2;
    }
}
