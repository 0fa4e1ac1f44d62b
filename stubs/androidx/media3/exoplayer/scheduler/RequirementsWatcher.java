// Stand-in for androidx.media3.exoplayer.scheduler.RequirementsWatcher (media3 is not on the class path): the listener interface.
package androidx.media3.exoplayer.scheduler;

public final class RequirementsWatcher {
    public interface Listener {
        void onRequirementsStateChanged(RequirementsWatcher watcher, int notMetRequirements);
    }
}
