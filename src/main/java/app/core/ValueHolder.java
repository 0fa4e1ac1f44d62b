package app.core;

/** Supplies a value when asked. */
public interface ValueHolder {
    Object get();
}
