/*
 * Three signing modes, with DEFAULT first, so its ordinal is 0.
 */
package app.core;

public enum SigningMode {
    DEFAULT,
    SIGNED,
    FIXED;

    SigningMode() {
    }
}
