// Stand-in for io.flutter.embedding.engine.systemchannels.KeyEventChannel (Flutter engine is not on the class path): the response handler and the reply static the project's glue calls.
package io.flutter.embedding.engine.systemchannels;

public class KeyEventChannel {
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }

    /** Passes the framework's reply on: handled when the reply is Boolean.TRUE. */
    public static void a(EventResponseHandler handler, Object reply) {
        handler.onFrameworkResponse(Boolean.TRUE.equals(reply));
    }
}
