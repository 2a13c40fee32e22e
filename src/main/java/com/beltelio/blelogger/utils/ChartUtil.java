/*
 * Sets up MPAndroidChart line charts and line data sets for logged readings, and hands them their
 * data. Both chart set-up methods install x-axis formatters that treat each x value as an index
 * into the given DataDetail list. Labels therefore appear only for entries whose x falls between 0
 * and list size minus one. The formatters hold a reference to that list rather than a copy, so
 * they always show its contents at the moment of drawing. The data-set stylers and setUpChartData
 * are called separately, once DataSet objects exist.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.beltelio.blelogger.MyApplication;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseActivity;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.widget.CustomXAxisRenderer;
import com.beltelio.blelogger.widget.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartUtil {
    private static final String TAG = "ChartUtil";

    /**
     * Interactive set-up: it adds a marker, enables drag and scale, and puts labels and gridlines
     * on both y axes. The hum flag is passed to the marker and controls whether the y-axis lines
     * are drawn. The typeface is loaded from assets on every call, before the null check.
     */
    public static void setUpChartView(Context mContext, LineChart mChart, String unit, final List<DataDetail> list, boolean hum) {
        Typeface mTf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        if (mChart == null) {
            Log.e(TAG, "chart view is null ,please check");
            return;
        }
        //设置为选择标记
        MyMarkerView mv = new MyMarkerView(mContext, mChart, R.layout.layout_custom_marker_view, list, unit, hum);
        mChart.setMarkerView(mv);

        mChart.setDrawBorders(true);
        mChart.setBorderColor(0xffcccccc);
        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(0x00ffeeee);

        // no description text
        Description description = new Description();
        description.setTextColor(0xffeaeaea);
        description.setText("");
        mChart.setContentDescription("Chart Data Content");
        mChart.setDescription(description);
        mChart.setNoDataText(mContext.getString(R.string.tv_no_data));
        mChart.invalidate();

        // set values
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setEnabled(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // legend
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        l.setForm(Legend.LegendForm.LINE);
        l.setFormSize(6f);
        l.setTextColor(0xff000000);
        l.setTypeface(mTf);
        l.setEnabled(true);
        mChart.setExtraBottomOffset(20f);

        // The custom x-axis renderer is built with the left axis's transformer, so it maps x
        // positions on the same scale as data plotted against the left axis.
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        mChart.setXAxisRenderer(new CustomXAxisRenderer(mChart.getViewPortHandler(), mChart.getXAxis(), trans));


        // X轴
        float[] floatDot = {15, 15};    //per line dot length & space
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setGridDashedLine(new DashPathEffect(floatDot, 0f));
        xAxis.setXOffset(5);
        // With more than 4 points exactly 4 evenly spaced labels are forced. With 4 or fewer the
        // library picks the count, and the granularity of 1 set below keeps labels at least one
        // index apart.
        if (list.size() > 4) {
            xAxis.setLabelCount(4, true);
        }
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero: 2.9 becomes 2, giving "2," followed by item 2's
                // log time. A value of -0.5 also becomes 0 and so gets item 0's label.
                // Out-of-range indexes return "".
                int calValue = (int) value;
                String xLabel = "";
                if (calValue >= 0 && calValue < list.size()) {
                    xLabel = calValue + "," + list.get(calValue).getLogTime();
                }
                return xLabel;
            }
        });

        // right y axis
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(mTf);
        // Up to about 10 labels, without forcing an exact count.
        rightAxis.setLabelCount(10, false);
        rightAxis.setDrawGridLines(false);
        // Both y-axis lines are drawn only when hum is true.
        rightAxis.setDrawAxisLine(hum);
        rightAxis.setXOffset(10f);
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The "0" pattern prints whole numbers using DecimalFormat's default half-even
                // rounding, so 23.6 shows "24" and 22.5 shows "22". A new formatter is created for
                // every label.
                DecimalFormat mFormat = new DecimalFormat("0");
                return mFormat.format(value);
            }
        });

        // left y axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(hum);
        leftAxis.setGridDashedLine(new DashPathEffect(floatDot, 0f));
        leftAxis.setXOffset(10f);
        // The dark-mode check reads the application instance, not mContext, and colours the text
        // and gridlines of all three axes together.
        if (BaseActivity.getDarkModeStatus(MyApplication.getInstance())) {
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.WHITE);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setGridColor(Color.WHITE);
            rightAxis.setTextColor(Color.WHITE);
            rightAxis.setGridColor(Color.WHITE);

        } else {
            xAxis.setTextColor(Color.BLACK);
            xAxis.setGridColor(Color.BLACK);
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setGridColor(Color.BLACK);
            rightAxis.setTextColor(Color.BLACK);
            rightAxis.setGridColor(Color.BLACK);
        }
    }

    /**
     * Read-only variant: no marker, touch, drag and scale switched off, only the left y axis, and
     * fixed black axis colours whatever the dark-mode setting.
     */
    public static void setUpChartViewNoMarkView(Context mContext, LineChart mChart, String unit, final List<DataDetail> list) {
        Typeface mTf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        if (mChart == null) {
            Log.e(TAG, "chart view is null ,please check");
            return;
        }

        mChart.setDrawBorders(true);
        mChart.setBorderColor(0xffcccccc);
        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(0x00ffeeee);

        // no description text
        Description description = new Description();
        description.setTextColor(0xffeaeaea);
        description.setText("");

        mChart.setContentDescription("Chart Data Content");
        mChart.setDescription(description);
        mChart.setNoDataText("No data");
        mChart.invalidate();

        // set values
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setEnabled(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // legend
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(Color.RED);
        l.setTypeface(mTf);
        l.setEnabled(true);


        // X轴
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setXOffset(5);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.BLACK);
        // Exactly 3 evenly spaced labels are forced only when there are more than 3 points.
        if (list.size() > 3) {
            xAxis.setLabelCount(3, true);
        }
        xAxis.setAvoidFirstLastClipping(true);  //设置可以显示在界面中
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int calValue = (int) value;
                String xLabel = "";
                if (calValue >= 0 && calValue < list.size()) {
                    xLabel = list.get(calValue).getLogTime();
                    // Drops the first five characters of any log time longer than five. A value
                    // laid out as yyyy/MM/dd HH:mm:ss would become MM/dd HH:mm:ss. Empty or short
                    // strings are kept as they are.
                    xLabel = !TextUtils.isEmpty(xLabel) && xLabel.length() > 5 ? xLabel.substring(5, xLabel.length()) : xLabel;
                }
                return xLabel;
            }
        });

        // right y axis
        YAxis rightAxis = mChart.getAxisRight();
        // Disabling the right axis leaves the left axis as the only y scale shown.
        rightAxis.setEnabled(false);

        // left y axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setGridColor(Color.BLACK);
    }

    /**
     * Styles one data set with a fixed colour, straight segments, no point values and no circles.
     * The circle radius and hole settings take effect only if circles are turned on later.
     */
    public static void setupLineDataSet(LineDataSet mLineDataSet) {
        mLineDataSet.setMode(LineDataSet.Mode.LINEAR);
        mLineDataSet.setHighlightEnabled(true);  //点击选中
        mLineDataSet.setColors(new int[]{0xfffa8072});
        mLineDataSet.setLineWidth(1.5f);  //线宽
        mLineDataSet.setDrawValues(false);  //点上不显示值
        mLineDataSet.setValueTextSize(9f);
        mLineDataSet.setValueTextColor(0xfffa8072);
        mLineDataSet.setDrawCircles(false);
        mLineDataSet.setCircleRadius(3f);
        mLineDataSet.setDrawCircleHole(true);
        mLineDataSet.setCubicIntensity(0.2f);
    }

    /**
     * Styles one data set in the given colour. Call it after entries are added, because the circle
     * choice below depends on the current entry count.
     */
    public static void setUpLineDataSet(LineDataSet mLineDataSet, int color) {
        mLineDataSet.setMode(LineDataSet.Mode.LINEAR);
        mLineDataSet.setHighlightEnabled(true);  //点击选中

        // A gap length of 0 leaves no space between the 10-unit dashes, so both the line and the
        // highlight line draw as continuous strokes.
        mLineDataSet.enableDashedLine(10f, 0f, 0f);
        mLineDataSet.enableDashedHighlightLine(10f, 0f, 0f);

        mLineDataSet.setColor(color);
        mLineDataSet.setLineWidth(1.5f);  //线宽
        mLineDataSet.setDrawValues(false);  //点上不显示值
        mLineDataSet.setValueTextSize(9f);
        mLineDataSet.setValueTextColor(color);
        // Circles are shown only for 0 or 1 entries. A single point draws no line segment, so
        // without a circle it would not be visible. Two or more entries hide the circles.
        if (mLineDataSet.getEntryCount() > 1) {
            mLineDataSet.setDrawCircleHole(false);
            mLineDataSet.setDrawCircles(false);
        } else {
            mLineDataSet.setDrawCircleHole(true);
            mLineDataSet.setDrawCircles(true);
        }
        mLineDataSet.setCircleRadius(3f);
        mLineDataSet.setCubicIntensity(0.2f);
    }


    /**
     * With null data it only sets the no-data text and returns without touching the chart's
     * current data. Otherwise it attaches the data, clears touch tracking, redraws and animates
     * along x for 750 ms.
     */
    public static void setUpChartData(LineChart mChart, LineData mData) {
        if (mData == null) {
            mChart.setNoDataText("No data");
            return;
        }
        mChart.setData(mData);
        mChart.resetTracking();
        mChart.invalidate();
        mChart.animateX(750);
    }

    /**
     * Builds one data set of count random points at x = 0..count-1. Each y is drawn from [3, count
     * + 3), so count 10 gives values from 3 up to just under 13.
     */
    protected LineData getLineData(int count, float range) {
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

        for (int z = 0; z < 1; z++) {
            ArrayList<Entry> values = new ArrayList<Entry>();
            for (int i = 0; i < count; i++) {
                double val = (Math.random() * (count)) + 3;
                values.add(new Entry(i, (float) val));
            }
            LineDataSet d = new LineDataSet(values, "DataSet " + (z + 1));
            d.setLineWidth(2.5f);
            d.setCircleRadius(4f);
            sets.add(d);
        }
        return new LineData(sets);
    }

}
