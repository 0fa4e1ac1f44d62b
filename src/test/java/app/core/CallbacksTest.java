/*
 * Drives TaskDispatcher and TaskRunner, whose integer first argument selects which callback to run
 * on the object that follows. The tests cover activity recreation, one-shot pending runnables,
 * posted actions, intent and component handlers, emoji font loading, string lists saved to
 * preferences, and a back callback that waits for the host's ON_CREATE. Each test inspects only
 * what the dispatched callback changes.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * recreate is overridden to count calls instead of restarting the activity, so the test can
     * see whether dispatch asked for a recreate.
     */
    public static class CountingActivity extends Activity {
        int recreated;

        @Override
        public void recreate() {
            recreated++;
        }
    }

    @Test
    public void recreateSkipsAFinishingActivity() {
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        new TaskDispatcher(1, activity).run();
        // Code 1 recreates a live activity once.
        assertEquals(1, activity.recreated);
        activity.finish();
        new TaskDispatcher(1, activity).run();
        // After finish() the count stays at 1, so a finishing activity is skipped.
        assertEquals(1, activity.recreated);
    }

    @Test
    public void pendingAndPostedRunnablesRun() {
        int[] runs = {0};
        PendingRunnableHolder holder = new PendingRunnableHolder();
        holder.pending = () -> runs[0]++;
        new TaskDispatcher(2, holder).run();
        new TaskDispatcher(2, holder).run();
        // The second dispatch finds the field null and does nothing, so the runnable ran only
        // once.
        assertEquals(1, runs[0]);
        assertNull(holder.pending);
        Runnable failing = () -> {
            throw new IllegalStateException();
        };
        holder.pending = failing;
        // The runnable's exception propagates out of run().
        assertThrows(IllegalStateException.class, () -> new TaskDispatcher(2, holder).run());
        // The field still holds the failing runnable, so it is cleared only after a runnable
        // returns normally.
        assertSame(failing, holder.pending);

        new TaskDispatcher(3, new PostedAction() {
            @Override
            protected void perform() {
                runs[0]++;
            }
        }).run();
        Intent intent = new Intent("x");
        List<Object> seen = new ArrayList<>();
        new TaskRunner(13, (IntentHandler) seen::add, intent).run();
        new TaskRunner(25, (ComponentHolder) seen::add, Typeface.DEFAULT).run();
        // The earlier pending runnable plus this posted action make the count 2.
        assertEquals(2, runs[0]);
        // Codes 13 and 25 each hand their argument to the handler unchanged and in call order.
        assertEquals(Arrays.asList(intent, Typeface.DEFAULT), seen);
    }

    /**
     * A loader whose fetchFont returns a canned result and counts its calls; it is its own
     * callback and records either the repository or the error message.
     */
    private static class Loader extends EmojiFontLoader implements LoadCallback {
        final List<Object> results = new ArrayList<>();
        FontResult font;
        int fetches;

        Loader(Context context, FontResult font) {
            super(context, null);
            this.font = font;
            // Assigning the callback to itself makes every outcome land in results.
            this.callback = this;
        }

        @Override
        public FontResult fetchFont() {
            fetches++;
            return font;
        }

        @Override
        public void onLoaded(MetadataRepository repository) {
            results.add(repository);
        }

        @Override
        public void onFailed(Throwable error) {
            results.add(error.getMessage());
        }
    }

    @Test
    public void emojiFontLoadTellsTheCallbackOfSuccessOrFailure() throws Exception {
        Loader idle = new Loader(context, null);
        idle.callback = null;
        new TaskDispatcher(11, idle).run();
        // With no callback, dispatch 11 never fetches the font.
        assertEquals(0, idle.fetches);

        Uri missing = Uri.parse("file:///no/such/font.ttf");
        Loader refused = new Loader(context, new FontResult(missing, 1));
        new TaskDispatcher(11, refused).run();
        // A result status of 1 fails before any file is opened, and the status is included in the
        // message.
        assertEquals(Arrays.asList("fetchFonts result is not OK. (1)"), refused.results);
        // The callback is dropped after it has been told of a failure.
        assertNull(refused.callback);
        Loader unreadable = new Loader(context, new FontResult(missing, 0));
        new TaskDispatcher(11, unreadable).run();
        // Status 0 with a path that does not exist fails when the file is opened.
        assertEquals(Arrays.asList("Unable to open file."), unreadable.results);

        // An OpenType font holding only a "meta" table whose "Emji" map points at "DATA".
        ByteBuffer font = ByteBuffer.allocate(60);
        // The header is 12 bytes: version, one table, then six zero bytes for the search fields.
        font.putInt(0x00010000).putShort((short) 1).putShort((short) 0).putInt(0);
        // The table record puts the meta table at offset 28 with length 32, so it ends at byte 60.
        font.put("meta".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(28).putInt(32);
        // Meta version 1, flags 0, a zero data offset and one data map take 16 bytes, reaching
        // offset 44.
        font.putInt(1).putInt(0).putInt(0).putInt(1);
        // The map's offset of 28 is relative to the meta table, so its 4 bytes start at 28 + 28 =
        // 56.
        font.put("Emji".getBytes(StandardCharsets.US_ASCII)).putInt(28).putInt(4);
        font.put("DATA".getBytes(StandardCharsets.US_ASCII));
        File file = File.createTempFile("emoji", ".ttf");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), font.array());
        Loader loaded = new Loader(context, new FontResult(Uri.fromFile(file), 0));
        new TaskDispatcher(11, loaded).run();
        MetadataRepository repository = (MetadataRepository) loaded.results.get(0);
        // The repository's metadata buffer must cover exactly the 4 bytes at offset 56.
        assertEquals("DATA", StandardCharsets.US_ASCII.decode(repository.metadata).toString());
    }

    @Test
    public void stringQueueIsSavedToPreferencesAndReadBack() {
        SharedPreferences prefs = context.getSharedPreferences("queue", 0);
        PersistedStringList queue = new PersistedStringList(prefs, "topics", ",");
        new TaskDispatcher(19, queue).run();
        // An empty list is saved as an empty string, not removed.
        assertEquals("", prefs.getString("topics", null));
        queue.entries.add("a");
        queue.entries.add("b");
        new TaskDispatcher(19, queue).run();
        // Each entry is followed by the separator, so the trailing comma is expected.
        assertEquals("a,b,", prefs.getString("topics", null));
    }

    @Test
    public void backCallbackIsRegisteredOnceTheHostIsCreated() {
        List<OnBackInvokedCallback> registered = new ArrayList<>();
        OnBackInvokedDispatcher dispatcher = new OnBackInvokedDispatcher() {
            @Override
            public void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback callback) {
                registered.add(callback);
            }

            @Override
            public void unregisterOnBackInvokedCallback(OnBackInvokedCallback callback) {
            }
        };
        BackDispatcher host = new BackDispatcher() {
            // The tracker is created with the host, so the registration step can observe the
            // host's lifecycle events.
            final LifecycleTracker lifecycle = new LifecycleTracker(this);

            @Override
            public LifecycleHandle getLifecycle() {
                return lifecycle;
            }

            @Override
            public OnBackInvokedDispatcher getOnBackInvokedDispatcher() {
                return dispatcher;
            }
        };
        int[] backs = {0};
        new TaskRunner(3, host, (BackCallback) () -> backs[0]++).run();
        // Before the host reaches ON_CREATE, nothing is registered with the dispatcher.
        assertEquals(0, registered.size());
        ((LifecycleTracker) host.getLifecycle()).handleEvent(LifecycleEvent.ON_CREATE);
        // The registered platform callback forwards to the BackCallback, which raises the count to
        // 1.
        registered.get(0).onBackInvoked();
        assertEquals(1, backs[0]);
    }
}
