/*
 * Covers fragment class loading and its error messages, the transition helpers that collect named
 * views and compute screen bounds, transition operations and their effects, and the one-time
 * restore of saved view state along with the hiding of a list of views. Each test builds its own
 * views and fragments, mostly on a Robolectric activity, and checks only the fields or views that
 * the call changes.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {
    /**
     * An empty subclass gives the loader a valid fragment class.
     */
    public static class TestFragment extends HostFragment {
    }

    @Test
    public void fragmentClassesAreCachedAndChecked() {
        ClassLoader loader = getClass().getClassLoader();
        Class loaded = FragmentFactory.loadFragmentClass(loader, TestFragment.class.getName());
        assertSame(TestFragment.class, loaded);
        // A repeated load of the same name returns the same Class.
        assertSame(loaded, FragmentFactory.loadFragmentClass(loader, TestFragment.class.getName()));

        FragmentInstantiationException missing = assertThrows(FragmentInstantiationException.class,
                () -> FragmentFactory.loadFragmentClass(loader, "no.Such"));
        assertEquals("Unable to instantiate fragment no.Such: make sure class name exists", missing.getMessage());
        // An unknown name keeps the ClassNotFoundException as its cause.
        assertTrue(missing.getCause() instanceof ClassNotFoundException);
        FragmentInstantiationException notFragment = assertThrows(FragmentInstantiationException.class,
                () -> FragmentFactory.loadFragmentClass(loader, "java.lang.String"));
        assertEquals("Unable to instantiate fragment java.lang.String: make sure class is a valid subclass of Fragment",
                notFragment.getMessage());
    }

    @Test
    public void transitionHelpersFindNamedViewsAndScreenBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setTransitionName("root");
        View named = new View(activity);
        named.setTransitionName("a");
        FrameLayout unnamed = new FrameLayout(activity);
        View grandchild = new View(activity);
        grandchild.setTransitionName("g");
        unnamed.addView(grandchild);
        root.addView(named);
        root.addView(unnamed);
        List views = new ArrayList();
        TransitionImpl.captureNamedViews(views, root);
        // A second pass adds nothing, so views already in the list are skipped.
        TransitionImpl.captureNamedViews(views, root);
        // The grandchild is missing, so descent stops at a group without a transition name.
        assertEquals(Arrays.asList(root, named), views);
        assertTrue(TransitionImpl.isNullOrEmpty(null));
        assertFalse(TransitionImpl.isNullOrEmpty(views));

        FrameLayout parent = new FrameLayout(activity);
        View child = new View(activity);
        parent.addView(child);
        Rect rect = new Rect(1, 2, 3, 4);
        new TaskRunner(null, child, rect).run();
        // A view not attached to a window leaves the rect untouched.
        assertEquals(new Rect(1, 2, 3, 4), rect);
        activity.setContentView(parent);
        parent.layout(100, 0, 200, 50);
        parent.scrollTo(4, 0);
        child.layout(10, 0, 30, 10);
        new TaskRunner(null, child, rect).run();
        int[] origin = new int[2];
        parent.getRootView().getLocationOnScreen(origin);
        int left = origin[0] + parent.getLeft() + 10 - 4;
        // left = root x + 100 + 10 - 4 for the scroll; width 30 - 10 = 20 and height 10; top is
        // not checked.
        assertEquals(new Rect(left, rect.top, left + 20, rect.top + 10), rect);
    }

    @Test
    public void operationsAndTheirEffects() {
        TransitionOperation effect = new TransitionOperation() {
            @Override
            public void onEnd(ViewGroup viewGroup) {
            }

            @Override
            public void onStart(ViewGroup viewGroup) {
            }
        };
        assertTrue(effect.isTransition());
        // onExit with a null argument throws.
        assertThrows(NullPointerException.class, () -> effect.onExit(null));
        FragmentEffectsOperation operation = new FragmentEffectsOperation();
        operation.effects.add(effect);
        new TaskRunner(8, operation, effect).run();
        // Code 8 marks the operation complete once its effect has been handled.
        assertTrue(operation.complete);
        // A null operation throws instead of being skipped.
        assertThrows(NullPointerException.class, () -> new TaskRunner(8, null, effect).run());
    }

    @Test
    public void savedViewStateIsRestoredOnceAndViewsHidden() {
        HostFragment fragment = new HostFragment();
        fragment.mViewLifecycleOwner = new FragmentViewOwner();
        Bundle state = new Bundle();
        fragment.mSavedViewRegistryState = state;
        new TaskDispatcher(0, fragment).run();
        // Code 0 hands the saved bundle to the view owner's saved-state controller.
        assertSame(state, fragment.mViewLifecycleOwner.savedStateController.restoredState);
        // The fragment's field is cleared after the restore.
        assertNull(fragment.mSavedViewRegistryState);
        // A second dispatch on the same fragment throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(0, fragment).run());

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ArrayList<View> views = new ArrayList<>(Arrays.asList(new View(activity), new View(activity)));
        // Code 7 hides each view in the list by making it INVISIBLE.
        new TaskDispatcher(7, views).run();
        assertEquals(View.INVISIBLE, views.get(0).getVisibility());
        assertEquals(View.INVISIBLE, views.get(1).getVisibility());
    }
}
