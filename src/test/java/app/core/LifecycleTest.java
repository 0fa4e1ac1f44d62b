/*
 * Robolectric tests for process-wide lifecycle tracking and for tying a provider to a host's
 * lifecycle state. ProcessLifecycleTracker turns activity callbacks into lifecycle events. It
 * posts pauses to the main looper, so the tests idle that looper to run the posted tasks.
 * ObserverBinding is fed events directly to show when the provider joins and leaves the host's
 * list.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * Attaches an observer that appends every dispatched event, and returns the live list so later
     * assertions see new events.
     */
    private static List<LifecycleEvent> record(ProcessLifecycleTracker tracker) {
        List<LifecycleEvent> events = new ArrayList<>();
        tracker.getLifecycle().addObserver((source, event) -> events.add(event));
        return events;
    }

    @Test
    public void pauseWaitsForAResumeAndStopFollowsThePause() {
        ProcessLifecycleTracker tracker = new ProcessLifecycleTracker();
        List<LifecycleEvent> events = record(tracker);
        // The first two recorded events, ON_START and ON_RESUME, come from running kind 7 with the
        // tracker.
        new DelayedTask(7, tracker).run();
        tracker.activityPaused();
        tracker.activityResumed();
        // A resume right after a pause removes the posted pause task, so the next idle sends
        // nothing.
        assertFalse(tracker.handler.hasCallbacks(tracker.pendingTask));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tracker.activityPaused();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The looper delivered the second pause, so ON_PAUSE precedes this stop in the four
        // expected events.
        tracker.activityStopped();
        assertEquals(Arrays.asList(LifecycleEvent.ON_START, LifecycleEvent.ON_RESUME,
                LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP), events);

        // A stop before the delayed pause waits for it: then both are sent.
        tracker.activityStarted();
        tracker.activityResumed();
        tracker.activityPaused();
        tracker.activityStopped();
        // The pause is still posted, so nothing new has been sent since ON_START and ON_RESUME,
        // giving six events.
        assertEquals(6, events.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP), events.subList(6, 8));
    }

    @Test
    public void bindingListsTheProviderWhileTheHostIsAtTheTargetState() {
        int[] changes = {0};
        List<RegisteredProvider> removed = new ArrayList<>();
        ProviderHost host = new ProviderHost(() -> changes[0]++) {
            @Override
            public void removeProvider(RegisteredProvider provider) {
                removed.add(provider);
                super.removeProvider(provider);
            }
        };
        RegisteredProvider provider = new RegisteredProvider() {
        };
        ObserverBinding binding = new ObserverBinding(host, LifecycleState.STARTED, provider);
        // Reaching STARTED adds the provider to the host's list.
        binding.onStateChanged(null, LifecycleEvent.ON_START);
        assertEquals(Arrays.asList(provider), host.providers);
        // A further event while at or above STARTED does not add the provider again, but runs the
        // host's change callback once.
        binding.onStateChanged(null, LifecycleEvent.ON_RESUME);
        assertEquals(1, changes[0]);
        // Dropping below STARTED removes the provider and runs the change callback a second time.
        binding.onStateChanged(null, LifecycleEvent.ON_STOP);
        assertTrue(host.providers.isEmpty());
        assertEquals(2, changes[0]);
        // Destruction unregisters the provider through removeProvider, which the override records.
        binding.onStateChanged(null, LifecycleEvent.ON_DESTROY);
        assertEquals(Arrays.asList(provider), removed);
    }
}
