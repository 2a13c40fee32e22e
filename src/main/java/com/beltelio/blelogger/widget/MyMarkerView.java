/*
 * A popup marker for an MPAndroidChart line chart. When a point is highlighted, refreshContent
 * uses the entry's x value as an index into the reading list and writes that reading's time and
 * values into the text view. In humidity mode it shows temperature and humidity; otherwise it
 * shows the outer temperature. Either value is replaced by an error text when its error field is
 * positive. getOffset and getOffsetRight position the popup relative to the touched point.
 */
package com.beltelio.blelogger.widget;

import android.content.Context;
import android.widget.TextView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.DataDetail;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class MyMarkerView extends MarkerViewNew implements IMarker {


    private Context context;
    private TextView tvContent;
    private List<DataDetail> dataList;
    /**
     * When true the marker shows getTemper plus humidity; when false it shows getTemperOut only.
     */
    private boolean hum = false;
    private String mUnit;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        // find your layout components
        tvContent = findViewById(R.id.tvContent);
        // With an empty list refreshContent never finds a reading, so the text stays as inflated.
        dataList = new ArrayList<>();
    }

    public MyMarkerView(Context context, int layoutResource, List<DataDetail> _dataList, String unit) {
        super(context, layoutResource);
        this.context = context;
        // find your layout components
        tvContent = findViewById(R.id.tvContent);
        dataList = _dataList;
        mUnit = unit;
    }

    public MyMarkerView(Context context, LineChart lineChart, int resource, List<DataDetail> _dataList, String unit) {
        super(context, resource);
        this.context = context;
        // find your layout components
        tvContent = findViewById(R.id.tvContent);

        dataList = _dataList;
        mUnit = unit;

        // Links the marker to the chart it is drawn on.
        setChartView(lineChart);
    }

    public MyMarkerView(Context context, LineChart lineChart, int resource, List<DataDetail> _dataList, String unit, boolean _hum) {
        super(context, resource);
        this.context = context;
        // find your layout components
        tvContent = findViewById(R.id.tvContent);

        dataList = _dataList;
        mUnit = unit;

        hum = _hum;

        setChartView(lineChart);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries are expected to use the reading's list index as x, so 3.7 truncates to 3. A
        // position outside the list leaves the previous text in place.
        int pos = (int) e.getX();
        if (pos >= 0 && pos < dataList.size()) {
            DataDetail mDataDetail = dataList.get(pos);

            String logTime = mDataDetail.getLogTime();
            // Drops the last three characters, so "08:15:30" becomes "08:15"; logTime needs at
            // least three characters.
            String time = logTime.substring(0, logTime.length() - 3);

            StringBuilder show = new StringBuilder();
            if (hum) {
                if (mDataDetail.getTemperError() > 0) {
                    show.append(time);
                    show.append("\n");
                    show.append(context.getString(R.string.prob_para_tem));
                    show.append(": ");
                    show.append(context.getString(R.string.probe_error));
                    // The unit is still appended after the error text.
                    show.append(mUnit);
                } else {

                    double value = mDataDetail.getTemper();

                    show.append(time);
                    show.append("\n");
                    show.append(context.getString(R.string.prob_para_tem));
                    show.append(": ");
                    show.append(value);
                    show.append(mUnit);
                }

                if (mDataDetail.getHumidityError() > 0) {
                    show.append("\n");
                    show.append(context.getString(R.string.prob_para_dap));
                    show.append(": ");
                    show.append(context.getString(R.string.probe_error));
                    show.append("%RH");
                } else {
                    // Humidity is cast to int, so 45.8 shows as "45%RH".
                    int value = (int) mDataDetail.getHumidity();
                    show.append("\n");
                    show.append(context.getString(R.string.prob_para_dap));
                    show.append(": ");
                    show.append(value);
                    show.append("%RH");
                }
            } else {
                if (mDataDetail.getTemperOutError() > 0) {
                    show.append(time);
                    show.append("\n");
                    show.append(context.getString(R.string.prob_para_tem));
                    show.append(": ");
                    show.append(context.getString(R.string.probe_error));
                    show.append(mUnit);
                } else {
                    double value = mDataDetail.getTemperOut();

                    show.append(time);
                    show.append("\n");
                    show.append(context.getString(R.string.prob_para_tem));
                    show.append(": ");
                    show.append(value);
                    show.append(mUnit);
                }
            }
            tvContent.setText(show.toString());

        }
        // Always called, even when no reading matched.
        super.refreshContent(e, highlight);
    }


    @Override
    public MPPointF getOffset() {
        // Computed once from the measured size, then cached; it centres the marker above the
        // point, so a 200 by 80 view gives offset (-100, -80).
        if (mOffset == null) {
            // center the marker horizontally, above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }


        return mOffset;
    }

    @Override
    public MPPointF getOffsetRight() {
        // Not cached: it is recomputed on each call and puts the marker's right edge at the point
        // so the marker extends left.
        return new MPPointF(-(getWidth()), -getHeight());
    }

    private MPPointF mOffset;
}
