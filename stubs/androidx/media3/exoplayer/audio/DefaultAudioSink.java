// Stand-in for androidx.media3.exoplayer.audio.DefaultAudioSink (media3 is not on the class path): the statics the project's glue calls.
package androidx.media3.exoplayer.audio;

public final class DefaultAudioSink implements AudioSink {
    public static void b(AudioSink.Listener listener, AudioSink.AudioTrackConfig config) {
    }

    public static void c(DefaultAudioSink sink) {
    }
}
