package app.core;

/**
 * An observable value with a count of its active observers (ActiveToggle); the value goes to an
 * observer when it becomes active.
 */
public class ToggleGroup {
    public int activeCount;
    public boolean changingActiveState;
    public Object value;

    public void dispatchValue(ActiveToggle toggle) {
        if (toggle.active) {
            toggle.listener.onChanged(value);
        }
    }
}
