/*
 * Margin layout params that add a gravity and an index for each child.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity;
    public int index;

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        // Any plain LayoutParams is accepted, but only its size and margins are carried over, so
        // gravity starts at 0.
        this.gravity = 0;
    }

    public ExtendedLayoutParams(ExtendedLayoutParams extendedLayoutParams) {
        super(extendedLayoutParams);
        this.gravity = 0;
        // Only gravity is copied from the source; index keeps its default of 0.
        this.gravity = extendedLayoutParams.gravity;
    }
}
