// Stand-in for androidx.media3.common.Format (media3 is not on the class path): a track's format
// with the fields the player's track dialogs read.
package androidx.media3.common;

public final class Format {
    public final int height;
    public final int bitrate;
    public final String language;
    public final int channelCount;

    public Format(int height, int bitrate, String language, int channelCount) {
        this.height = height;
        this.bitrate = bitrate;
        this.language = language;
        this.channelCount = channelCount;
    }
}
