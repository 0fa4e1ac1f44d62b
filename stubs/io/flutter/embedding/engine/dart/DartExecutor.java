// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: no Dart code runs on the JVM.
// It hands out the one messenger on which channel handlers are registered.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
