/*
 * Holds the standard Base64 encoding alphabet as ASCII bytes, so a 6-bit value from 0 to 63
 * indexes its character.
 */
package app.core;

import java.nio.charset.StandardCharsets;

public final class Base64Tables {
    /** The standard Base64 alphabet (RFC 4648). */
    public static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(StandardCharsets.US_ASCII);

    private Base64Tables() {
    }
}
