/*
 * Parses an IPv6 literal into 16 bytes. Hex groups of one to four digits are written two bytes at
 * a time, and the byte position of "::" is recorded. A dotted tail is passed to parseIpv4, which
 * writes its four bytes in place. At the end the bytes after "::" move to the end of the array and
 * the gap is zero-filled. Every syntax error returns null instead of throwing.
 */
package app.core;

import java.util.Arrays;

/** Parses IPv6 address literals, including "::" and a trailing dotted IPv4 part. */
public final class HostParser {
    private HostParser() {
    }

    /** Returns the 16 address bytes of input[pos, limit), or null if it is not a valid literal. */
    public static byte[] parseIpv6(int pos, int limit, String input) {
        byte[] address = new byte[16];
        int b = 0;
        // compress stays -1 until "::" is seen; a second "::" makes the input invalid.
        int compress = -1;
        int groupStart = -1;
        int i = pos;
        while (i < limit) {
            if (input.startsWith("::", i) && i + 2 <= limit) {
                if (compress != -1) {
                    return null;
                }
                i += 2;
                // "::" reserves one zero group, so it always stands for at least one. For "::1", b
                // becomes 2, compress becomes 2, and the group "1" lands in bytes 2 and 3.
                b += 2;
                compress = b;
                if (i == limit) {
                    break;
                }
            } else if (b != 0) {
                // A separator is required only after a first group has been read.
                if (input.charAt(i) == '.') {
                    // The last group read was the first part of an IPv4 address.
                    if (!parseIpv4(groupStart, limit, input, address, b - 2)) {
                        return null;
                    }
                    // The IPv4 bytes start at b-2, overwriting the group just read as hex (for
                    // example "192" read as 0x192). Adding 2 leaves b just past the four IPv4
                    // bytes.
                    b += 2;
                    break;
                }
                if (input.charAt(i) != ':') {
                    return null;
                }
                i++;
            }
            // Eight groups fill 16 bytes, so starting another group at b = 16 means too many
            // groups.
            if (b >= 16) {
                return null;
            }
            int value = 0;
            groupStart = i;
            while (i < limit && hexDigit(input.charAt(i)) != -1) {
                value = (value << 4) + hexDigit(input.charAt(i));
                i++;
            }
            int length = i - groupStart;
            // An empty group, such as a trailing ":" or ":::", is rejected, and so is a group of
            // five or more digits.
            if (length == 0 || length > 4) {
                return null;
            }
            address[b++] = (byte) (value >>> 8);
            address[b++] = (byte) value;
        }
        if (b != 16) {
            // Fewer than 16 bytes without "::" means the address is too short.
            if (compress == -1) {
                return null;
            }
            // For "1::2", b is 6 and compress is 4. Bytes 4 and 5 move to 14 and 15, and bytes 4
            // to 13 are zeroed.
            System.arraycopy(address, compress, address, 16 - (b - compress), b - compress);
            Arrays.fill(address, compress, compress + (16 - b), (byte) 0);
        }
        return address;
    }

    /** Writes four decimal parts of input[pos, limit) at address[offset]; false if invalid. */
    private static boolean parseIpv4(int pos, int limit, String input, byte[] address, int offset) {
        int b = offset;
        int i = pos;
        while (i < limit) {
            // At byte 16 there is no room left, so a further part fails before writing past the
            // array.
            if (b == 16) {
                return false;
            }
            if (b != offset) {
                if (input.charAt(i) != '.') {
                    return false;
                }
                i++;
            }
            int value = 0;
            int start = i;
            while (i < limit && input.charAt(i) >= '0' && input.charAt(i) <= '9') {
                // A digit after a leading 0 is rejected, so "01" fails while "0" is allowed.
                if (value == 0 && i != start) {
                    return false;
                }
                value = value * 10 + input.charAt(i) - '0';
                if (value > 255) {
                    return false;
                }
                i++;
            }
            if (i == start) {
                return false;
            }
            address[b++] = (byte) value;
        }
        // The input must supply exactly four parts; three parts leave b at offset + 3.
        return b == offset + 4;
    }

    /**
     * Returns 0 to 15 for a hex digit and -1 for any other character; -1 ends the group scan.
     */
    private static int hexDigit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}
