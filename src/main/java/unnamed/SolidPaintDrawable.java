/*
 * Base for drawables that paint with a single fill Paint. Subclasses do the drawing, and alpha,
 * color filter and color changes all go to that Paint.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable holding an anti-aliased fill paint whose color can be set.
 */
public abstract class SolidPaintDrawable extends Drawable {

    public Paint paint;

    public SolidPaintDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xffaaaaaa);
    }

    /**
     * Setting a color also replaces the paint's alpha, so call setAlpha afterwards to keep a
     * custom alpha.
     */
    public void setSolidColor(int color) {
        paint.setColor(color);
    }

    @Override public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override public int getOpacity() {
        // Reported as translucent whatever color or alpha is set.
        return PixelFormat.TRANSLUCENT;
    }

}
