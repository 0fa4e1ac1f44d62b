// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: with no Dart side and no codec, it keeps
// the method-call handler of each channel, and deliver() plays the Dart side: it hands a MethodCall to the
// handler registered on a channel, on the calling thread, and the caller reads the reply from its Result.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    /** Registers the handler of a channel. */
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Delivers a call as the Dart side would; a channel with no handler answers notImplemented. */
    public void deliver(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
