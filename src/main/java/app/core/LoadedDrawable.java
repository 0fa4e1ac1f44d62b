/*
 * Draws a bitmap scaled into a square of the given size, with filtering, while alpha and a color
 * filter apply through one shared paint.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;

/** A downloaded section icon drawn into square bounds of the given size. */
public final class LoadedDrawable extends BaseDrawable {
    public final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public LoadedDrawable(Bitmap bitmap, int size) {
        this.bitmap = bitmap;
        // Bounds are fixed here; a later setBounds by the caller replaces them.
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle draws the whole bitmap, stretched to the bounds.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }
}
