// Stand-in for androidx.media3.exoplayer.trackselection.RandomTrackSelection (media3 is not on the class path): the factory static the project's glue calls.
package androidx.media3.exoplayer.trackselection;

public final class RandomTrackSelection implements ExoTrackSelection {
    public static final class Factory {
        public static ExoTrackSelection a(Factory factory, ExoTrackSelection.Definition definition) {
            return new RandomTrackSelection();
        }
    }
}
