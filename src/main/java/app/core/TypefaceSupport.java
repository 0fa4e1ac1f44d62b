package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;
import android.provider.FontsContract;

/**
 * Makes a typeface from fonts a font provider returned. impl is the one in use.
 */
public class TypefaceSupport {
    public static TypefaceSupport impl = new TypefaceSupport();

    /**
     * Opens the first font whose result is OK, in the weight and slant of style (Typeface.BOLD,
     * ITALIC). Returns null when no font can be opened.
     */
    public Typeface createFromFonts(Context context, FontResult[] fonts, int style) {
        for (FontResult font : fonts) {
            if (font.resultCode != FontsContract.Columns.RESULT_CODE_OK) {
                continue;
            }
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(font.uri, "r", null)) {
                if (pfd == null) {
                    return null;
                }
                return new Typeface.Builder(pfd.getFileDescriptor())
                        .setWeight((style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL)
                        .setItalic((style & Typeface.ITALIC) != 0)
                        .build();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
