package app.core;

/** Receives one boolean outcome. */
public interface BooleanListener {
    void invoke(boolean value);
}
