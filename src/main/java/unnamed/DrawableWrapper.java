/*
 * Fills the drawable's bounds with the Paint of a DrawableState. Alpha and colour filter are
 * written into that paint, and then the drawable invalidates itself so it redraws.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that fills its bounds with its state's paint.
 */
public class DrawableWrapper extends Drawable {
    public final DrawableState state;

    public DrawableWrapper(DrawableState state) {
        this.state = state;
    }

    /**
     * draw() only forwards here, so a subclass changes the shape by overriding this method.
     */
    public void drawShape(Canvas canvas) {
        canvas.drawRect(getBounds(), state.paint);
    }

    @Override
    public void draw(Canvas canvas) {
        drawShape(canvas);
    }

    /**
     * Changes the state's paint in place, so every wrapper built on the same DrawableState draws
     * with the new alpha.
     */
    @Override
    public void setAlpha(int alpha) {
        state.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
