// Stand-in for androidx.media3.exoplayer.audio.AudioSink (media3 is not on the class path): the nested types the project's glue names.
package androidx.media3.exoplayer.audio;

public interface AudioSink {
    interface Listener {
    }

    final class AudioTrackConfig {
    }
}
