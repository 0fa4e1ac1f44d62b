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
        final char char1 = encodedInfo.charAt(0);
        if (char1 < '\ud800') {
            this.flags = char1;
            return;
        }
        // Decode a value spread over several chars, 13 bits per char.
        int i = char1 & '\u1fff';
        int index = 13;
        int n = 1;
        char char2;
        while (true) {
            char2 = encodedInfo.charAt(n);
            if (char2 < '\ud800') {
                break;
            }
            i |= (char2 & '\u1fff') << index;
            index += 13;
            ++n;
        }
        this.flags = char2 << index | i;
    }
    
    public final int getFieldType() {
        final int flags = this.flags;
        if ((flags & 0x1) != 0x0) {
            return 1;
        }
        if ((flags & 0x4) == 0x4) {
            return 3;
        }
        return 2;
    }
}
