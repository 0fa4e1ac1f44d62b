package app.core;

import android.os.Bundle;

/**
 * A fragment's view state: TaskDispatcher 0 restores mSavedViewRegistryState into the view owner.
 */
public class HostFragment {
    public FragmentViewOwner mViewLifecycleOwner;
    public Bundle mSavedViewRegistryState;
}
