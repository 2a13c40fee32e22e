/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here.
 * A plain chart stand-in: it holds what the app sets, with only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A line chart view: holds its data, axes, legend, description and marker, and draws the lines. */
public class LineChart extends View {
    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private IMarker mMarker;
    private String mNoDataText = "No chart data available.";
    private boolean mDrawBorders, mDrawGridBackground, mTouchEnabled = true, mDragEnabled = true, mScaleEnabled = true,
            mPinchZoom, mHighlightPerDragEnabled = true, mHighlightPerTapEnabled = true;
    private int mBorderColor = Color.BLACK, mGridBackgroundColor = Color.rgb(240, 240, 240);
    private float mExtraBottomOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the data and redraws; MPAndroidChart's setData also recalculates ranges and
     * offsets through notifyDataSetChanged.
     */
    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setMarkerView(IMarker marker) {
        mMarker = marker;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** Forgets any highlight; this stand-in keeps none. */
    public void resetTracking() {
    }

    /** Draws at once: the stand-in does not animate. */
    public void animateX(int durationMillis) {
        // durationMillis is ignored, whereas MPAndroidChart reveals the lines over that time.
        invalidate();
    }

    /** The chart as a bitmap, on its background or white. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable bg = getBackground();
        if (bg != null) {
            bg.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        return bitmap;
    }

    /**
     * Draws only limit lines, data lines, x labels and the border. Grid lines, y labels, legend,
     * description and marker are set but never drawn, unlike in MPAndroidChart.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setPathEffect(null);
        if (mData == null) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        // Uses fixed pixel margins, whereas MPAndroidChart sizes its offsets from the labels and
        // legend.
        mViewPortHandler.restrainViewPort(40, 20, getWidth() - 40, getHeight() - 40 - mExtraBottomOffset);
        RectF r = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(r, mPaint);
        }
        float xMax = mData.getXMax();
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            YAxis.AxisDependency dep = axis.getAxisDependency();
            float min = axis.getAxisMinimum(mData.getYMin(dep)), max = axis.getAxisMaximum(mData.getYMax(dep));
            // The x range is taken to start at 0. The y range spans the exact data extremes,
            // without the top and bottom space that MPAndroidChart adds.
            getTransformer(dep).prepareMatrixValuePx(0, xMax, max - min, min);
            for (LimitLine l : axis.getLimitLines()) {
                float[] pt = {0, l.getLimit()};
                getTransformer(dep).pointValuesToPixel(pt);
                mPaint.setColor(l.getLineColor());
                mPaint.setStrokeWidth(l.getLineWidth());
                mPaint.setPathEffect(l.getDashPathEffect());
                canvas.drawLine(r.left, pt[1], r.right, pt[1], mPaint);
            }
        }
        mPaint.setPathEffect(null);
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            float[] last = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] pt = {set.getEntryForIndex(i).getX(), set.getEntryForIndex(i).getY()};
                if (Float.isNaN(pt[1])) {
                    last = null;
                    continue;
                }
                getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
                if (last != null) canvas.drawLine(last[0], last[1], pt[0], pt[1], mPaint);
                last = pt;
            }
        }
        mXAxisRenderer.renderAxisLabels(canvas, xMax);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(1f);
            canvas.drawRect(r, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
    }
}
