// Stand-in for androidx.media3.exoplayer.audio.AudioRendererEventListener (media3 is not on the class path): the dispatcher static the project's glue calls.
package androidx.media3.exoplayer.audio;

public interface AudioRendererEventListener {
    final class EventDispatcher {
        public static void l(EventDispatcher dispatcher, String decoderName) {
        }
    }
}
