package com.beltelio.blelogger.widget;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis labels on several lines: the label "index,time" is drawn as one line per comma-separated part
 */
public class CustomXAxisRenderer extends XAxisRenderer {

    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y) {
        String[] lines = formattedLabel.split(",");
        for (int i = 0; i < lines.length; i++) {
            super.drawLabel(c, lines[i], x, y + mAxisLabelPaint.getTextSize() * i);
        }
    }
}
