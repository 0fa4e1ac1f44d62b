// Stand-in for androidx.media3.exoplayer.trackselection.ExoTrackSelection (media3 is not on the class path): the types the project's glue names.
package androidx.media3.exoplayer.trackselection;

public interface ExoTrackSelection {
    final class Definition {
    }
}
