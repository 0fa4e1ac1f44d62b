/*
 * Tracks one toggle's on/off state inside a ToggleGroup. setActive keeps the group's activeCount
 * in step with the number of active members. It holds the group's changingActiveState flag while
 * it waits for that count to settle. It then passes the toggle to dispatchValue only when the
 * toggle has just turned on.
 */
package app.core;

public final class ActiveToggle {

    public final ToggleGroup owner;
    public final Listener listener;
    public int count;
    public boolean active;

    public ActiveToggle(ToggleGroup toggleGroup, Listener listener) {
        this.owner = toggleGroup;
        this.count = -1;
        this.listener = listener;
    }
    public final void setActive(boolean newActive) {
        if (newActive != this.active) {
            this.active = newActive;
            ToggleGroup toggleGroup = this.owner;
            int previousCount = toggleGroup.activeCount;
            toggleGroup.activeCount = (newActive ? 1 : -1) + previousCount;
            // Only the outermost call runs the settle loop; a call made while the flag is set just
            // adjusts the count. For example, activating with count 2 gives previousCount 2 and
            // count 3, so the loop makes one more pass and then breaks.
            if (!toggleGroup.changingActiveState) {
                toggleGroup.changingActiveState = true;
                // Repeat until the active count stops changing.
                while (true) {
                    try {
                        int currentCount = toggleGroup.activeCount;
                        if (previousCount == currentCount) {
                            break;
                        } else {
                            previousCount = currentCount;
                        }
                    } catch (Throwable t) {
                        toggleGroup.changingActiveState = false;
                        throw t;
                    }
                }
                toggleGroup.changingActiveState = false;
            }
            if (!this.active) {
                return;
            }
            toggleGroup.dispatchValue(this);
        }
    }

}
