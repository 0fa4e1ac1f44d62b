/*
 * Static helpers that return a constant marker string and turn null into an empty string.
 */
package ets;

public final class LegacyTurboCompat {
    private LegacyTurboCompat() {
    }

    public static String marker() {
        return "ets-compat-v130";
    }

    public static String passthrough(String value) {
        return value == null ? "" : value;
    }
}
