/*
 * Checks AppUtils helpers and two small runners against Robolectric's Android framework. It covers
 * editor content types and surrounding text, theme attribute lookup with a fallback, notification
 * delegation that is gated by a stored flag, trie insertion that adds one level per code point,
 * and the thread priority and StrictMode policy that TaskRunner applies. The tests share no state
 * apart from the application's preferences, which the delegation test sets and clears itself.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Process;
import android.os.StrictMode;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    @Test
    public void editorInfoHelpersStoreTypesAndText() {
        EditorInfo info = new EditorInfo();
        String[] types = {"image/png", "image/gif"};
        AppUtils.setContentMimeTypes(info, types);
        assertArrayEquals(types, info.contentMimeTypes);

        SpannableStringBuilder text = new SpannableStringBuilder("hello");
        // Selection head 1 and end 3 are stored exactly as passed, with no clamping to the text
        // length.
        AppUtils.setSurroundingText(info, text, 1, 3);
        // Appending after the call and still reading "hello" below means the stored extra must not
        // follow later edits to the builder.
        text.append(" world");
        assertEquals("hello", info.extras.getCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT").toString());
        assertEquals(1, info.extras.getInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD"));
        assertEquals(3, info.extras.getInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END"));

        Application app = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(app);
        TextView view = new TextView(app);
        parent.addView(view);
        // There is no assertion here, so the test only requires that the call completes for a view
        // that has a parent layout.
        AppUtils.findEditorParent(info, new android.view.inputmethod.BaseInputConnection(view, true), view);
    }

    @Test
    public void resolveThemeAttrFallsBackWhenUnset() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(android.R.style.Theme_Material_Light);
        // Under Theme_Material_Light the attribute resolves to the theme's text appearance style,
        // not to the fallback.
        assertEquals(android.R.style.TextAppearance_Material, AppUtils.resolveThemeAttr(app, android.R.attr.textAppearance, 7));
        // An attribute id that the theme does not resolve returns the caller's fallback, here 7.
        assertEquals(7, AppUtils.resolveThemeAttr(app, 0x01FFFFF0, 7));
    }

    @Test
    public void notificationDelegationRunsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A flag that is already true must make initialisation a no-op, so no delegate gets set.
        DelegationTask.preferences(app).edit().putBoolean("proxy_notification_initialized", true).commit();
        AppUtils.initNotificationDelegation(app);
        assertNull(manager.getNotificationDelegate());

        // Once the flag is cleared, initialisation runs again, sets the delegate package and
        // writes the flag back as true.
        DelegationTask.preferences(app).edit().clear().commit();
        AppUtils.initNotificationDelegation(app);
        assertEquals("com.google.android.gms", manager.getNotificationDelegate());
        assertTrue(DelegationTask.preferences(app).getBoolean("proxy_notification_initialized", false));
    }

    @Test
    public void trieNodeAddsOneLevelPerCode() {
        int[] codes = {0x1F600, 0x200D, 0x1F4A9};
        // The key reads code points by index from the array, so insert walks codes[0] to codes[2].
        CharKey key = index -> codes[index];
        TrieNode root = new TrieNode(1);
        // With start 0 and end 2 both inclusive, three nodes are created beneath the root.
        root.insert(key, 0, 2);
        TrieNode first = (TrieNode) root.children.get(0x1F600);
        TrieNode second = (TrieNode) first.children.get(0x200D);
        TrieNode leaf = (TrieNode) second.children.get(0x1F4A9);
        // Only the last node holds the key; intermediate nodes keep a null entry.
        assertNull(first.entry);
        assertNull(second.entry);
        assertSame(key, leaf.entry);
    }

    @Test
    public void threadConfigAppliesPriorityAndPolicy() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().build();
        StrictMode.ThreadPolicy before = StrictMode.getThreadPolicy();
        int[] priority = {0};
        StrictMode.ThreadPolicy[] seen = {null};
        // run() executes the lambda on this test thread, so the thread's policy is changed and
        // must be restored in finally, or later tests would inherit the disk-read detection.
        try {
            new TaskRunner(6, new ThreadConfig(Process.THREAD_PRIORITY_BACKGROUND, policy), (Runnable) () -> {
                priority[0] = Process.getThreadPriority(Process.myTid());
                seen[0] = StrictMode.getThreadPolicy();
            }).run();
        } finally {
            StrictMode.setThreadPolicy(before);
        }
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority[0]);
        // The policies are compared by toString because the policy read back need not be the same
        // instance as the one passed in.
        assertEquals(policy.toString(), seen[0].toString());
    }
}
