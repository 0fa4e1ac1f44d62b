// Stand-in for io.flutter.plugin.platform.PlatformViewsController (Flutter engine is not on the class path): the static the project's glue calls.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public static void b(PlatformViewsController controller) {
    }
}
