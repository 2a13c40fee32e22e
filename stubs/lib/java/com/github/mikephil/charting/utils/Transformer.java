/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps values of one axis to pixels of the content area. */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mDeltaX = 1, mYMin, mDeltaY = 1;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        // A zero range counts as 1 here; MPAndroidChart instead scales by zero.
        mDeltaX = deltaX == 0 ? 1 : deltaX;
        mDeltaY = deltaY == 0 ? 1 : deltaY;
        mYMin = yChartMin;
    }

    /** Turns (x, y) value pairs into pixel pairs, in place. */
    public void pointValuesToPixel(float[] pts) {
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = r.left + (pts[i] - mXMin) / mDeltaX * r.width();
            pts[i + 1] = r.bottom - (pts[i + 1] - mYMin) / mDeltaY * r.height();
        }
    }
}
