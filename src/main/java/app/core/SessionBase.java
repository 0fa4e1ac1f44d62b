package app.core;

public abstract class SessionBase extends AbstractSession {
}
