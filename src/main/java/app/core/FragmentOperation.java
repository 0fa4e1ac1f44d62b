/*
 * Base for an operation on a fragment container: subclasses supply onStart and onEnd, while
 * onEnter and onExit only check the container.
 */
package app.core;

import android.view.ViewGroup;

public abstract class FragmentOperation {
    public boolean canceled;
    public boolean transitioning;

    public void onEnter(android.window.BackEvent event, ViewGroup viewGroup) {
        NullChecks.checkParameter(viewGroup, "container");
    }

    public abstract void onEnd(ViewGroup viewGroup);

    public void onExit(ViewGroup viewGroup) {
        NullChecks.checkParameter(viewGroup, "container");
    }

    public abstract void onStart(ViewGroup viewGroup);

    /**
     * True only for subclasses of TransitionOperation, so callers can branch without a cast.
     */
    public boolean isTransition() {
        return this instanceof TransitionOperation;
    }
}
