/*
 * Tells whether a given Token is to be rejected.
 */
package app.core;

public interface TokenFilter {
    boolean rejects(Token token);
}
