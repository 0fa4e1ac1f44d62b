/*
 * Declares two reset modes, manual and resetInBackground, in that order.
 */
package app.core;

public enum ResetMode {
    manual,
    resetInBackground
}
