// Stand-in for io.flutter.embedding.engine.loader.FlutterLoader (Flutter engine is not on the class path): the constructor the engine's dependency holder calls; it loads nothing.
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

public final class FlutterLoader {
    public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executor) {
    }
}
