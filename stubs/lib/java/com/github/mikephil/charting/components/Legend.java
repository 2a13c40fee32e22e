/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The legend of the data sets. */
public class Legend extends ComponentBase {
    public enum LegendPosition { BELOW_CHART_CENTER, ABOVE_CHART_RIGHT }

    public enum LegendDirection { RIGHT_TO_LEFT }

    public enum LegendForm { LINE, CIRCLE }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_CENTER;
    private LegendDirection mDirection;
    private LegendForm mShape = LegendForm.LINE;
    private float mFormSize = 8f;

    public void setPosition(LegendPosition pos) {
        mPosition = pos;
    }

    public void setDirection(LegendDirection dir) {
        mDirection = dir;
    }

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }
}
