package com.beltelio.blelogger.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Chart marker built from a layout; besides the usual offset it has one for points near the chart's right edge
 */
public class MarkerViewNew extends RelativeLayout implements IMarker {
    private final MPPointF mOffset = new MPPointF(0, 0);
    private LineChart mChart;

    public MarkerViewNew(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        // WRAP_CONTENT together with the UNSPECIFIED measure lets the marker take its content's
        // natural size.
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    private void measureAndLayout() {
        // getWidth() in getOffsetForDrawingAtPoint depends on this pass. Before it, the width is
        // 0.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setChartView(LineChart chart) {
        mChart = chart;
    }

    /**
     * Called with the highlighted entry: the content was set by the subclass, so size the marker to it
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The marker is measured again for each entry, since its text and therefore its width
        // change.
        measureAndLayout();
    }

    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    /**
     * Offset used when the marker would pass the chart's right edge
     */
    public MPPointF getOffsetRight() {
        return mOffset;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF offset = getOffset();
        // For example, chart 1000, posX 900, offset.x 0 and width 150 give 1050 > 1000, so the
        // right offset is used. Without setChartView the check is skipped.
        if (mChart != null && posX + offset.x + getWidth() > mChart.getWidth()) {
            offset = getOffsetRight();
        }
        return offset;
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        // Saving and restoring the canvas keeps the translation from moving whatever the chart
        // draws next.
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
