/*
 * Declares transition operations that subclasses implement over transitions passed as plain
 * Objects. It also supplies static helpers: one collects a view and its named descendants, one
 * maps a view's bounds to screen coordinates, and one tests a list for null or emptiness. The
 * helpers keep no state and need no call order.
 */
package app.core;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public abstract class TransitionImpl {
    // Adds the view and its descendants that carry a transition name, skipping views already listed.
    public static void captureNamedViews(List list, View view) {
        // Only the entries present on entry are checked for duplicates. If the view is already
        // among them, nothing is added.
        int size = list.size();
        for (int index = 0; index < size; index++) {
            if (list.get(index) == view) {
                return;
            }
        }
        if (view.getTransitionName() != null) {
            list.add(view);
        }
        // Walks only the entries added by this call, and the bound grows as children are appended,
        // so the search runs breadth first. A group without a transition name is never added, so
        // its children are not visited.
        for (int index = size; index < list.size(); index++) {
            View current = (View) list.get(index);
            if (current instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) current;
                int childCount = viewGroup.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = viewGroup.getChildAt(childIndex);
                    // A child already among the original entries is skipped.
                    int listed = 0;
                    while (true) {
                        if (listed < size) {
                            if (list.get(listed) == child) {
                                break;
                            } else {
                                listed++;
                            }
                        } else {
                            if (child.getTransitionName() != null) {
                                list.add(child);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void getBoundsOnScreen(View view, Rect rect) {
        // A detached view leaves rect unchanged.
        if (!view.isAttachedToWindow()) {
            return;
        }
        RectF rectF = new RectF();
        rectF.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(rectF);
        rectF.offset(view.getLeft(), view.getTop());
        // Each ancestor undoes its scroll, applies its own transform and adds its position. This
        // moves the rectangle up to the root's coordinates.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View parentView = (View) parent;
            rectF.offset(-parentView.getScrollX(), -parentView.getScrollY());
            parentView.getMatrix().mapRect(rectF);
            rectF.offset(parentView.getLeft(), parentView.getTop());
        }
        int[] location = new int[2];
        view.getRootView().getLocationOnScreen(location);
        rectF.offset(location[0], location[1]);
        // Example: a 100 by 50 view at left 10, top 20 inside an untransformed parent at 0,0
        // scrolled down by 30, with the root on screen at 0,0, gives 10, -10, 110, 40.
        rect.set(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public abstract void attachView(View view, Object transition);

    public abstract void attachViews(Object transition, ArrayList views);

    public abstract void beginOn(ViewGroup container, Object transition);

    public abstract boolean supports(Object transition);

    public abstract Object duplicate(Object transition);

    public void warnSeekingUnsupported() {
        // Logs only when INFO logging is enabled.
        if (FragmentLogger.isLoggingEnabled(Log.INFO)) {
            Log.i("FragmentManager", "Older versions of AndroidX Transition do not support seeking. Add dependency on AndroidX Transition 1.5.0 or higher to enable seeking.");
        }
    }

    public abstract Object mergeAll(Object first, Object second, Object third);

    public abstract Object mergeTogether(Object first, Object second);

    public abstract void attachSharedViews(Object transition, View view, ArrayList views);

    public abstract void scheduleRemoval(Object transition, Object enterTarget, ArrayList enterViews, Object exitTarget, ArrayList exitViews);

    public abstract void detachView(View view, Object transition);

    public abstract void applyBounds(Object transition, Rect bounds);

    public abstract void setEndListener(Object transition, android.os.CancellationSignal signal, TaskRunner onEnd);

    public abstract void assignTargets(Object transition, View view, ArrayList views);

    public abstract void swapTargets(Object transition, ArrayList oldViews, ArrayList newViews);

    public abstract Object wrapInSet(Object transition);
}
