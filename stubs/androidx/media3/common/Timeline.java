// Stand-in for androidx.media3.common.Timeline (media3 is not on the class path): a type only.
package androidx.media3.common;

public abstract class Timeline {
}
