/*
 * Margin layout parameters that also carry an anchor view id and an anchor gravity for a child
 * view.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class AnchorLayoutParams extends ViewGroup.MarginLayoutParams {
    public int anchorId;
    public int anchorGravity;

    /**
     * Only this constructor sets anchorId to -1; the other constructors leave anchorId and
     * anchorGravity at 0.
     */
    public AnchorLayoutParams(int width, int height) {
        super(width, height);
        this.anchorId = -1;
        this.anchorGravity = 0;
    }

    public AnchorLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AnchorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public AnchorLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
