/*
 * Produces short string tokens from a seed and screens stream URLs. Both prefer the native library
 * loaded once in the static initializer. They fall back to pure-Java logic when it failed to load
 * or the native call threw, and for tokens also when it returned null or empty. The volatile
 * nativeLoaded flag is the only state they share.
 */
package com.selvevia.app.player;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public abstract class TurboNativeBridge {
    public static volatile boolean nativeLoaded;

    static {
        boolean loaded = false;
        try {
            // Any Throwable, including UnsatisfiedLinkError, leaves nativeLoaded false, so both
            // methods go straight to their Java fallbacks.
            System.loadLibrary("bc_shield");
            loaded = true;
        } catch (Throwable th) {
        }
        nativeLoaded = loaded;
    }

    private static native String nativeBuildToken(String str);

    private static native boolean nativeIsAllowedStream(String str);

    public static String buildToken(String seed) {
        String trimmed;
        if (seed != null) {
            trimmed = seed.trim();
        } else {
            trimmed = "";
        }
        // Null and whitespace-only seeds short-circuit to "0" without reaching native code.
        if (trimmed.isEmpty()) {
            return "0";
        }
        if (nativeLoaded) {
            try {
                String token = nativeBuildToken(trimmed);
                if (token != null && !token.isEmpty()) {
                    return token;
                }
            } catch (Throwable th) {
            }
        }
        // Fallback when the native library is unavailable: first 10 bytes of a salted SHA-256, as hex
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update("TOKEN_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
            byte[] bytes = digest.digest(trimmed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(20);
            // Ten bytes give a 20-character lowercase hex token; for example, byte 0x0a becomes
            // "0a".
            for (int i = 0; i < 10 && i < bytes.length; i++) {
                sb.append(String.format(Locale.US, "%02x", Byte.valueOf(bytes[i])));
            }
            return sb.toString();
        } catch (Throwable th2) {
            // Reached only if the digest step throws; the hex hashCode is at most 8 characters,
            // with no leading zeros.
            return Integer.toHexString(trimmed.hashCode());
        }
    }

    public static boolean isSafeStreamUrl(String url) {
        // Unlike buildToken, a null url throws NullPointerException here.
        String candidate = url.trim();
        if (candidate.isEmpty()) {
            return false;
        }
        if (nativeLoaded) {
            try {
                // A returned native verdict is final; only a thrown error falls through to the
                // Java checks.
                return nativeIsAllowedStream(candidate);
            } catch (Throwable th) {
            }
        }
        if (candidate.length() < 4 || candidate.length() > 512) {
            return false;
        }
        String lower = candidate.toLowerCase(Locale.US);
        if (lower.contains("..") || lower.contains("file:") || lower.contains("content:") || lower.contains("javascript:")) {
            return false;
        }
        for (int i = 0; i < candidate.length(); i++) {
            char c = candidate.charAt(i);
            // Allows only printable ASCII from space to tilde, minus backslash, double quote,
            // single quote and backtick.
            if (c < ' ' || c > '~' || c == '\\' || c == '\"' || c == '\'' || c == '`') {
                return false;
            }
        }
        return true;
    }
}
