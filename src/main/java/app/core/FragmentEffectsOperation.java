package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment operation that runs its effects and is complete once the last one completes.
 */
public class FragmentEffectsOperation {
    public final List<FragmentOwner> effects = new ArrayList<>();
    public boolean complete;

    public final void completeEffect(FragmentOwner effect) {
        if (effects.remove(effect) && effects.isEmpty()) {
            complete = true;
        }
    }
}
