/*
 * Takes a reported Throwable through its single onError method.
 */
package app.core;

public interface ErrorHandler {
    void onError(Throwable error);
}
