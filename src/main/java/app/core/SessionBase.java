/*
 * An abstract subtype of EmptyBase that declares no members of its own.
 */
package app.core;

public abstract class SessionBase extends EmptyBase {
}
