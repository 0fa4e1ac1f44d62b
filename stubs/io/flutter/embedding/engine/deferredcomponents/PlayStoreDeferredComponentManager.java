// Stand-in for io.flutter.embedding.engine.deferredcomponents.PlayStoreDeferredComponentManager (Flutter engine is not on the class path): a type only.
package io.flutter.embedding.engine.deferredcomponents;

public class PlayStoreDeferredComponentManager {
}
