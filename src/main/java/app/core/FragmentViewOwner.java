package app.core;

/**
 * The lifecycle owner of a fragment's view, holding the controller of its saved state.
 */
public final class FragmentViewOwner {
    public final SavedStateController savedStateController = new SavedStateController();
}
