package app.core;

import android.net.Uri;

/**
 * A font found by a font provider: its file Uri and the provider's result code (0 is OK).
 */
public final class FontResult {
    public final Uri uri;
    public final int resultCode;

    public FontResult(Uri uri, int resultCode) {
        this.uri = uri;
        this.resultCode = resultCode;
    }
}
