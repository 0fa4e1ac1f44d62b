// Stand-in for androidx.media3.ui.DefaultTimeBar (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.ui;

public final class DefaultTimeBar {
    public static void b(DefaultTimeBar timeBar) {
    }
}
