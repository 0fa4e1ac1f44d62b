package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private static List<LifecycleEvent> record(ProcessLifecycleTracker tracker) {
        List<LifecycleEvent> events = new ArrayList<>();
        tracker.getLifecycle().addObserver((source, event) -> events.add(event));
        return events;
    }

    @Test
    public void firstResumeSendsResumeOrCancelsThePendingPause() {
        ProcessLifecycleTracker tracker = new ProcessLifecycleTracker();
        List<LifecycleEvent> events = record(tracker);
        new DelayedTask(7, tracker).run();
        tracker.activityResumed();
        assertEquals(Arrays.asList(LifecycleEvent.ON_START, LifecycleEvent.ON_RESUME), events);

        tracker.resumedCount = 0;
        tracker.handler = new Handler(Looper.getMainLooper());
        tracker.handler.postDelayed(tracker.pendingTask, 700);
        tracker.activityResumed();
        assertFalse(tracker.handler.hasCallbacks(tracker.pendingTask));
        assertEquals(2, events.size());
    }

    @Test
    public void pendingPauseSendsStopOnlyWhenNothingIsStarted() {
        ProcessLifecycleTracker tracker = new ProcessLifecycleTracker();
        List<LifecycleEvent> events = record(tracker);
        tracker.resumedCount = 0;
        tracker.startedCount = 1;
        tracker.pauseSent = false;
        tracker.pendingTask.run();
        assertEquals(Arrays.asList(LifecycleEvent.ON_PAUSE), events);
        tracker.startedCount = 0;
        tracker.pendingTask.run();
        assertEquals(LifecycleEvent.ON_STOP, events.get(2));
        assertTrue(tracker.stopSent);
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
        binding.onStateChanged(null, LifecycleEvent.ON_START);
        assertEquals(Arrays.asList(provider), host.providers);
        binding.onStateChanged(null, LifecycleEvent.ON_RESUME);
        assertEquals(1, changes[0]);
        binding.onStateChanged(null, LifecycleEvent.ON_STOP);
        assertTrue(host.providers.isEmpty());
        assertEquals(2, changes[0]);
        binding.onStateChanged(null, LifecycleEvent.ON_DESTROY);
        assertEquals(Arrays.asList(provider), removed);
    }
}
