/*
 * View that draws a white 4-pixel arc from twelve o'clock, sweeping clockwise by progress/max of a
 * full circle; each setter triggers a redraw. E.g. progress 25 of max 100 draws a quarter ring.
 */
package com.beltelio.blelogger.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a progress value
 */
public class RoundProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by 2 pixels, half the stroke width, so the stroke isn't clipped at the view's
        // edges.
        oval.set(2, 2, getWidth() - 2, getHeight() - 2);
        // A max of 0 or below draws no arc instead of dividing by zero; a sweep of 360 or more
        // draws a full circle.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
