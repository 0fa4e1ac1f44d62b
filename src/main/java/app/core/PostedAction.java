package app.core;

/**
 * An action posted to a handler as TaskDispatcher 3; runPosted performs it.
 */
public abstract class PostedAction {
    protected abstract void perform();

    public static void runPosted(PostedAction action) {
        action.perform();
    }
}
