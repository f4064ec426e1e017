/*
 * A Runnable increases step every STEP_MILLIS while the view is attached. Each draw picks the fill
 * and border colours as step modulo each array's length, so the two arrays cycle independently.
 * Attaching starts the cycle and detaching stops it. Both setters redraw at once.
 */
package com.yao.guang.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The running light round a marquee ad: a frame whose fill and border step through the given
 * colour pairs while the view is on screen. The style sets how wide the border is drawn.
 */
public class AdMarqueeView extends View {
    public static final long STEP_MILLIS = 300;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int style;
    public int[] backgroundColors = new int[0];
    public int[] borderColors = new int[0];
    public int step;
    /**
     * Reposts itself, so one post keeps it running until removeCallbacks is called.
     */
    public final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            step++;
            invalidate();
            postDelayed(this, STEP_MILLIS);
        }
    };

    public AdMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setAdMarqueeViewStyle(int style) {
        this.style = style;
        // The style is taken as density-independent pixels: style 2 on a screen of density 3 gives
        // a 6-pixel stroke.
        borderPaint.setStrokeWidth(style * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setMultiColors(int[] backgroundColors, int[] borderColors) {
        this.backgroundColors = backgroundColors;
        this.borderColors = borderColors;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the Runnable first keeps a repeated attach from starting a second loop, which
        // would double the stepping speed.
        removeCallbacks(stepper);
        postDelayed(stepper, STEP_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stepper);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty array skips its layer, which also avoids a modulo by zero.
        if (backgroundColors.length > 0) {
            // step only grows. For example, step 7 with three colours picks index 1.
            fillPaint.setColor(backgroundColors[step % backgroundColors.length]);
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        }
        if (borderColors.length > 0) {
            borderPaint.setColor(borderColors[step % borderColors.length]);
            // A stroke is centred on the rectangle's edge, so insetting by half its width keeps
            // the whole border inside the view: a 6-pixel stroke is inset by 3.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
