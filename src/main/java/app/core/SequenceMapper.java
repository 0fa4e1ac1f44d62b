package app.core;

import java.util.Locale;
import kotlin.jvm.functions.Function1;

/**
 * The element functions the sequence helpers apply, by kind: 4 keeps a RegexMatch holding at least
 * 16 hex digits (a run of dashes alone is no id), 5 maps a RegexMatch to its text, 6 formats a byte
 * as two lowercase hex digits.
 */
public final class SequenceMapper implements Function1<Object, Object> {
    public final int kind;

    public SequenceMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 4:
                return ((RegexMatch) value).getValue().replace("-", "").length() >= 16;
            case 5:
                return ((RegexMatch) value).getValue();
            case 6:
                return String.format(Locale.ROOT, "%02x", (Byte) value);
            default:
                throw new IllegalStateException("Unknown mapper kind " + kind);
        }
    }
}
