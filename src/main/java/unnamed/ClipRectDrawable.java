/*
 * Wraps a drawable and, while a non-empty clip rectangle is set, draws the wrapped shape
 * everywhere except inside that rectangle. setClipBounds stores the rectangle and redraws only on
 * a real change, and reset empties it so drawing is plain again.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

public class ClipRectDrawable extends DrawableWrapper {
    public final RectF clipBounds;

    public ClipRectDrawable(DrawableState drawableState) {
        // A null state is replaced by a fresh DrawableState, so the wrapper always has one.
        super(drawableState == null ? new DrawableState() : drawableState);
        this.clipBounds = new RectF();
    }

    public boolean hasClipBounds() {
        return !this.clipBounds.isEmpty();
    }

    // Draws everything outside the clip bounds; draws normally when they are empty.
    @Override
    public void drawShape(Canvas canvas) {
        if (this.clipBounds.isEmpty()) {
            super.drawShape(canvas);
            return;
        }
        canvas.save();
        // API 26 and later use clipOutRect; older versions get the same cut-out from a DIFFERENCE
        // clip.
        if (Build.VERSION.SDK_INT >= 26) {
            canvas.clipOutRect(this.clipBounds);
        } else {
            canvas.clipRect(this.clipBounds, Region.Op.DIFFERENCE);
        }
        super.drawShape(canvas);
        canvas.restore();
    }

    public void reset() {
        setClipBounds(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public void setClipBounds(float left, float top, float right, float bottom) {
        RectF rectF = this.clipBounds;
        // Identical bounds return early, which avoids a needless invalidateSelf and redraw.
        if (left == rectF.left && top == rectF.top && right == rectF.right && bottom == rectF.bottom) {
            return;
        }
        rectF.set(left, top, right, bottom);
        invalidateSelf();
    }

    public void setClipBoundsRect(RectF rectF) {
        setClipBounds(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }
}
