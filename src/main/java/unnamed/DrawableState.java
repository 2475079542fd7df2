/*
 * Holds the antialiased Paint that a DrawableWrapper draws with; wrappers use it by reference.
 */
package unnamed;

import android.graphics.Paint;

/**
 * What a DrawableWrapper draws with.
 */
public class DrawableState {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
}
