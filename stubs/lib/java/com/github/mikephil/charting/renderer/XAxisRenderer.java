/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis labels under the content area. */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(20f);
    }

    /** Labels at evenly spread values from 0 to xMax. */
    public void renderAxisLabels(Canvas c, float xMax) {
        IAxisValueFormatter f = mXAxis.getValueFormatter();
        int count = Math.max(2, mXAxis.getLabelCount());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i < count; i++) {
            float[] pt = {xMax * i / (count - 1), 0};
            String label = f == null ? String.valueOf((int) pt[0]) : f.getFormattedValue(pt[0], mXAxis);
            mTrans.pointValuesToPixel(pt);
            drawLabel(c, label, pt[0], r.bottom + mAxisLabelPaint.getTextSize());
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y) {
        c.drawText(formattedLabel, x, y, mAxisLabelPaint);
    }
}
