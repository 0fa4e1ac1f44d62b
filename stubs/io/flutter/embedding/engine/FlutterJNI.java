// Stand-in for io.flutter.embedding.engine.FlutterJNI (Flutter engine is not on the class path): the factory the engine's dependency holder uses and the refresh-rate setter; it keeps the rate, renders nothing.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public float refreshRateFPS = 60f;

    public void setRefreshRateFPS(float refreshRateFPS) {
        this.refreshRateFPS = refreshRateFPS;
    }

    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }
}
