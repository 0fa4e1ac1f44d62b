// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: there is no native engine on the JVM.
// It only owns the DartExecutor whose messenger carries the method channels.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
