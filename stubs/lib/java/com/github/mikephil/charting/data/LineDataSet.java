/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** One line: its entries (NaN y = no value), its axis and its look. */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR }

    private final List<Entry> mEntries;
    private final String mLabel;
    private float mYMax = -Float.MAX_VALUE, mYMin = Float.MAX_VALUE, mXMax = -Float.MAX_VALUE;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private Mode mMode = Mode.LINEAR;
    private int[] mColors = {Color.rgb(140, 234, 255)};
    private float mLineWidth = 2.5f;
    private DashPathEffect mDashPathEffect, mHighlightDashPathEffect;
    private boolean mHighlightEnabled = true, mDrawValues = true, mDrawCircles = true, mDrawCircleHole = true;
    private float mValueTextSize = 17f, mCircleRadius = 8f, mCubicIntensity = 0.2f;
    private int mValueTextColor = Color.BLACK;

    /**
     * A null list throws when it is looped over here, unlike MPAndroidChart, which puts an empty
     * list in its place.
     */
    public LineDataSet(List<Entry> yVals, String label) {
        mEntries = yVals;
        mLabel = label;
        for (Entry e : yVals) {
            // NaN compares false: gaps do not count
            if (e.getY() > mYMax) mYMax = e.getY();
            if (e.getY() < mYMin) mYMin = e.getY();
            if (e.getX() > mXMax) mXMax = e.getX();
        }
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    @Override
    public int getColor() {
        return mColors[0];
    }

    /**
     * The width is kept as given, unlike MPAndroidChart, which caps it at 10 and converts it from
     * dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    /**
     * The intensity is kept as given, unlike MPAndroidChart, which clamps it to the range 0.05 to
     * 1.
     */
    public void setCubicIntensity(float intensity) {
        mCubicIntensity = intensity;
    }
}
