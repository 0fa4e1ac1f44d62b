package app.core;

/**
 * Thrown when a fragment class cannot be found or is not a fragment.
 */
public final class FragmentInstantiationException extends RuntimeException {
    public FragmentInstantiationException(String message, Exception cause) {
        super(message, cause);
    }
}
