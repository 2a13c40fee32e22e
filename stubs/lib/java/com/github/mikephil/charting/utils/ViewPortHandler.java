/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's content area, inside the offsets around it. */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public void restrainViewPort(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
