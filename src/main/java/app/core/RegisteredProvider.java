package app.core;

/**
 * A provider that a ProviderHost lists while its lifecycle is at or above a target state.
 */
public interface RegisteredProvider {
}
