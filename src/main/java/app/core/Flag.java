/*
 * An immutable holder for one boolean, fixed at construction.
 */
package app.core;

public final class Flag {
    public final boolean value;

    public Flag(boolean value) {
        this.value = value;
    }
}
