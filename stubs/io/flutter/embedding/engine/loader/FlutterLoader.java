// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader (Flutter engine is not on the class path): keeps what it is built with.
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

public final class FlutterLoader {
    public final FlutterJNI flutterJNI;
    public final ExecutorService executor;

    public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executor) {
        this.flutterJNI = flutterJNI;
        this.executor = executor;
    }
}
