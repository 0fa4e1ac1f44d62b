// Stand-in for io.flutter.embedding.android.KeyboardManager (Flutter engine is not on the class path): the key-handled callback.
package io.flutter.embedding.android;

public class KeyboardManager {
    public interface Responder {
        interface OnKeyEventHandledCallback {
            void onKeyEventHandled(boolean canHandleEvent);
        }
    }
}
