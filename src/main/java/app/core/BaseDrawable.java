/*
 * An abstract Drawable base type that declares no members of its own.
 */
package app.core;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {
}
