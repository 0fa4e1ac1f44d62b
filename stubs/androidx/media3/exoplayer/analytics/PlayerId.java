// Stand-in for androidx.media3.exoplayer.analytics.PlayerId (media3 is not on the class path): a type only.
package androidx.media3.exoplayer.analytics;

public final class PlayerId {
}
