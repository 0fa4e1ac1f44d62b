package app.core;

/**
 * The transition effect: completes its operations when the transition ends (TaskRunner kind 8).
 */
public abstract class TransitionOperation extends FragmentOperation implements FragmentOwner {
}
