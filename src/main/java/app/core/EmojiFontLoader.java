package app.core;

import android.content.Context;
import android.provider.FontRequest;
import android.provider.FontsContract;

/**
 * Loads the emoji font from a font provider and reads its metadata (TaskDispatcher 11). The
 * callback is told of success or failure once, and is dropped by release.
 */
public class EmojiFontLoader {
    public final Object lock = new Object();
    public LoadCallback callback;
    public final Context context;
    public final FontRequest request;

    public EmojiFontLoader(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    /**
     * Asks the provider for the font; fails when the provider reports an error or no font.
     */
    public FontResult fetchFont() throws Exception {
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContract.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0].getUri(), fonts[0].getResultCode());
    }

    public void release() {
        synchronized (lock) {
            callback = null;
        }
    }
}
