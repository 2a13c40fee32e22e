/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The lines of a chart, with their joint ranges. */
public class LineData {
    private final List<ILineDataSet> mDataSets;

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public float getYMax() {
        return getYMax(null);
    }

    public float getYMin() {
        return getYMin(null);
    }

    /** Over the lines of one axis (null: all lines). */
    public float getYMax(YAxis.AxisDependency axis) {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            if (axis == null || set.getAxisDependency() == axis) max = Math.max(max, set.getYMax());
        }
        return max;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : mDataSets) {
            if (axis == null || set.getAxisDependency() == axis) min = Math.min(min, set.getYMin());
        }
        return min;
    }

    public float getXMax() {
        float max = 0;
        for (ILineDataSet set : mDataSets) max = Math.max(max, set.getXMax());
        return max;
    }
}
