/*
 * Callback that is handed an Exception through its only method, onError.
 */
package app.core;

public interface ErrorCallback
{
    void onError(final Exception error);
}
