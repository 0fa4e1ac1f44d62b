// Stand-in for androidx.media3.extractor.mp4.FragmentedMp4Extractor (media3 is not on the class path): the track hook the project's glue calls.
package androidx.media3.extractor.mp4;

public class FragmentedMp4Extractor {
    /** Lets a subclass change a track before it is used; this stand-in keeps it. */
    public Track modifyTrack(Track track) {
        return track;
    }
}
