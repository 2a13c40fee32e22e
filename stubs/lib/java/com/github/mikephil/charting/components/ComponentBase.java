/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/** What axes, legend and description share: on/off, text colour and typeface, offset. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected Typeface mTypeface;
    protected float mXOffset = 5f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }
}
