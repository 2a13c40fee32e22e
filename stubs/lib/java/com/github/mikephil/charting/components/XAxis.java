/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The x axis. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private boolean mAvoidFirstLastClipping;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }
}
