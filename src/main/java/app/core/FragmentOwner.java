package app.core;

/**
 * An effect that an operation waits for; the operation completes when all its effects have.
 */
public interface FragmentOwner {
}
