/*
 * Always reports the tunnel disabled and returns a port hint of zero.
 */
package hc;

public final class LegacyHcTunnel {
    private LegacyHcTunnel() {
    }

    public static boolean enabled() {
        return false;
    }

    public static int legacyPortHint() {
        return 0;
    }
}
