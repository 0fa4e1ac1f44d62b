// Stand-in for androidx.media3.exoplayer.trackselection.TrackSelectionUtil (media3 is not on the class path): the factory interface.
package androidx.media3.exoplayer.trackselection;

public final class TrackSelectionUtil {
    public interface AdaptiveTrackSelectionFactory {
        ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition);
    }
}
