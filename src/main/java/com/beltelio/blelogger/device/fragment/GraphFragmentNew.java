/*
 * Shows the summary counts and statistics of a logger run, plots its stored readings with
 * MPAndroidChart, then saves the charts as PNG images. The calls run in order: onCreate,
 * onCreateView, initView, initData, initChartView, generateAllDataLine. Each step relies on the
 * arguments, views or readings set by the one before. For humidity devices, one chart carries
 * humidity on the right axis and internal temperature on the left. Otherwise chart shows external
 * temperature and chart_2 shows humidity and internal temperature. About one second after setup,
 * mHandler writes the images and stores their paths in the APP_DATA_KEY preferences.
 */
package com.beltelio.blelogger.device.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseFragment;
import com.beltelio.blelogger.device.activity.DataChartActivityNew;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.model.UserLocationData;
import com.beltelio.blelogger.utils.ChartUtil;
import com.beltelio.blelogger.utils.ConfigAlarmLimitUtil;
import com.beltelio.blelogger.utils.ExportPDFUtil;
import com.beltelio.blelogger.utils.LoggerTypeUtil;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图表，有内部温度、外部温度和湿度
 */
public class GraphFragmentNew extends BaseFragment {
    /**
     * chart always shows the main series. chart_2 is hidden for humidity devices and otherwise
     * shows humidity and internal temperature.
     */
    private LineChart chart;
    private LineChart chart_2;

    /**
     * lineData feeds chart and lineData2 feeds chart_2. Both stay null when there are no readings,
     * and lineData2 also stays null for humidity devices.
     */
    private LineData lineData;
    private LineData lineData2;

    private LoggerStopData loggerStopData;

    /**
     * Readings parsed from preferences, shared by the chart setup and ExportPDFThread.
     */
    private List<DataDetail> dataList;

    private TextView tv_acc_point, tv_lgt_point, tv_log_point;
    private TextView tv_logger_min, tv_logger_avg, tv_logger_max, tv_logger_mkt;

    /**
     * Message codes for mHandler: the first saves the chart images, and the other two report the
     * PDF export result as a toast.
     */
    private static final int SAVE_GRAPH_IMAGE = 100;
    private static final int EXPORT_PDF_OK = 102;
    private static final int EXPORT_PDF_FAIL = 103;

    /**
     * image1, image2 and file are the inputs that ExportPDFThread passes to ExportPDFUtil.
     */
    private File image1;
    private File image2;
    private File file;
    private String fileName;
    private String mPath;

    /**
     * Label typeface for the limit lines. It is loaded in initView before initChartView can call
     * the limit setters.
     */
    private Typeface mTf;

    private String protocolVersion;

    /**
     * Stores the LoggerStopData in the arguments bundle under the key onCreate reads back.
     * Fragments created another way fail in onCreate.
     */
    public static GraphFragmentNew getInstance(LoggerStopData loggerStopData) {
        GraphFragmentNew instance = new GraphFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData", loggerStopData);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        loggerStopData = (LoggerStopData) arguments.getSerializable("loggerStopData");
        // Cached once here from the same LoggerStopData.
        protocolVersion = loggerStopData.getProtocolVersion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logger_graph_new, null);

        initView(view);

        return view;
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        // Loaded before initData, because initChartView may add limit lines that use it.
        mTf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        chart = (LineChart) view.findViewById(R.id.chart);
        chart_2 = (LineChart) view.findViewById(R.id.chart_2);
        tv_acc_point = view.findViewById(R.id.tv_acc_point);
        tv_lgt_point = view.findViewById(R.id.tv_lgt_point);
        tv_log_point = view.findViewById(R.id.tv_log_point);
        tv_logger_min = view.findViewById(R.id.tv_logger_min);
        tv_logger_avg = view.findViewById(R.id.tv_logger_avg);
        tv_logger_max = view.findViewById(R.id.tv_logger_max);
        tv_logger_mkt = view.findViewById(R.id.tv_logger_mkt);

        // 湿度探头隐藏chart_2
        if(LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
            chart_2.setVisibility(View.GONE);
        }

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each count is shown as a prefix followed by the raw value, for example ACC:3.
        tv_acc_point.setText("ACC:"+loggerStopData.getShockCount());
        tv_lgt_point.setText("LGT:"+loggerStopData.getLightCount());
        tv_log_point.setText(getString(R.string.logger_export_data_point)+loggerStopData.getLoggerCount());

        // 环温要区分湿度探头和温度探头
        if(LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
            // Humidity devices show the temperature and humidity statistic on two lines of the
            // same view.
            tv_logger_min.setText(loggerStopData.getMinTemp() + "\n" + loggerStopData.getMinHum());
            tv_logger_avg.setText(loggerStopData.getAvgTemp() + "\n" + loggerStopData.getAvgHum());
            tv_logger_max.setText(loggerStopData.getMaxTemp() + "\n" + loggerStopData.getMaxHum());
        }else {
            tv_logger_min.setText(loggerStopData.getMinTemp());
            tv_logger_avg.setText(loggerStopData.getAvgTemp());
            tv_logger_max.setText(loggerStopData.getMaxTemp());
        }

        tv_logger_mkt.setText(loggerStopData.getMktTemp());

        // The default "[]" parses to an empty list rather than null. With nothing stored, the
        // charts are set up without data and lineData stays null.
        String dataDetailStr = PreferenceUtils.getPrefString(getActivity(), "dataDetails", "[]");
        Gson gson = new Gson();
        dataList = new ArrayList<>();
        dataList = gson.fromJson(dataDetailStr, new TypeToken<List<DataDetail>>() {}.getType());

        initChartView();
    }

    /**
     * 图表设置
     */
    private void initChartView() {
        // The chart is configured before its data lines are built. The last argument tells
        // ChartUtil whether this is a humidity device.
        ChartUtil.setUpChartView(getActivity(), chart, loggerStopData.getUnit(), dataList, LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType()));
        generateAllDataLine();

        // With multiple alarms, a limit line is added for each temperature limit not marked with
        // --. Each limit line also moves the left axis so the line stays in view.
        if(loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            // 高低温报警限值
            String strHigh = loggerStopData.getHigh1TempLimit();
            String strLow = loggerStopData.getLow1TempLimit();

            if(!strHigh.contains("--") && lineData != null) {
                float alarmLimit = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(strHigh, loggerStopData.getUnit());
                // The label is the float limit followed by the unit string. For example, 8 with
                // unit C gives 8.0C.
                setUpLimit(alarmLimit, alarmLimit + loggerStopData.getUnit(), lineData, chart);
            }

            if(!strLow.contains("--") && lineData != null) {
                float alarmLimit = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(strLow, loggerStopData.getUnit());
                setLowLimit(alarmLimit, alarmLimit + loggerStopData.getUnit(), lineData, chart);
            }

        }else if(lineData != null) {
            // Without limit lines, the left axis is fitted to the temperature series with 5 units
            // of margin. For example, readings from 2.1 to 7.9 give an axis from -2.9 to 12.9.
            YAxis leftAxis = chart.getAxisLeft();
            float max, min;
            // Index 0 is external temperature on ordinary devices. On humidity devices, index 1 is
            // internal temperature, because humidity sits at index 0 on the right axis.
            if(!LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                max = lineData.getDataSetByIndex(0).getYMax();
                min = lineData.getDataSetByIndex(0).getYMin();
            }else {
                max = lineData.getDataSetByIndex(1).getYMax();
                min = lineData.getDataSetByIndex(1).getYMin();
            }
            leftAxis.setAxisMaximum(max + 5);
            leftAxis.setAxisMinimum(min - 5);
        }
        // Data is assigned after the axis limits and limit lines are set.
        ChartUtil.setUpChartData(chart, lineData);

        // chart_2 is only set up for non-humidity devices, with the humidity flag passed as true
        // and lineData2 as its data.
        if(!LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
            ChartUtil.setUpChartView(getActivity(), chart_2, loggerStopData.getUnit(), dataList, true);
            ChartUtil.setUpChartData(chart_2, lineData2);
        }

        // 延时保存图表图片
        SaveGraphImageThread imageThread = new SaveGraphImageThread();
        // The thread only schedules the image save; the save itself runs later in mHandler.
        imageThread.start();
    }

    /**
     * Builds one entry list per measured value, with x equal to the reading's index. With a null
     * or empty dataList nothing is built, and lineData and lineData2 keep their current values.
     */
    private void generateAllDataLine() {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        ArrayList<ILineDataSet> dataSets2 = new ArrayList<>();

        if(dataList != null && dataList.size() > 0) {
            ArrayList<Entry> lineEntries = new ArrayList<>();
            ArrayList<Entry> lineEntries2 = new ArrayList<>();
            ArrayList<Entry> lineEntries3 = new ArrayList<>();

            for(int m = 0; m < dataList.size(); m++) {
                DataDetail data = dataList.get(m);

                float externTemper = (float) data.getTemperOut();
                float temper = (float) data.getTemper();
                float humidity = (float) data.getHumidity();

                // Readings flagged with error 1 get NaN instead of being skipped. This keeps one
                // entry per reading, so x positions match across all three series.
                if(data.getTemperOutError() == 1) {
                    lineEntries.add(new Entry(m, Float.NaN));
                }else {
                    lineEntries.add(new Entry(m, externTemper));
                }

                if(data.getTemperError() == 1) {
                    lineEntries2.add(new Entry(m, Float.NaN));
                }else {
                    lineEntries2.add(new Entry(m, temper));
                }

                if(data.getHumidityError() == 1) {
                    lineEntries3.add(new Entry(m, Float.NaN));
                }else {
                    lineEntries3.add(new Entry(m, humidity));
                }
            }


            // Humidity devices put both series into lineData, humidity first. This order is what
            // the index choice in initChartView and the limit setters relies on.
            if(LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                String tag = getString(R.string.prob_para_dap);
                LineDataSet humDataSet = new LineDataSet(lineEntries3, tag);
                humDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                ChartUtil.setUpLineDataSet(humDataSet, 0xFF509250);
                dataSets.add(humDataSet);

                LineDataSet intTempDataSet = new LineDataSet(lineEntries2, "Int Temp");
                intTempDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(intTempDataSet, Color.BLACK);
                dataSets.add(intTempDataSet);
                lineData = new LineData(dataSets);
            }else {

                // 创建外部温度折线
                LineDataSet extTempDataSet = new LineDataSet(lineEntries, "Ext Temp");
                extTempDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(extTempDataSet, Color.BLACK);
                dataSets.add(extTempDataSet);
                lineData = new LineData(dataSets);//data

                // The right axis labels of chart are made transparent, as chart has no right-axis
                // series in this branch.
                chart.getAxisRight().setTextColor(Color.TRANSPARENT);

                // 创建数据线List
                String tag = getString(R.string.prob_para_dap);
                LineDataSet humDataSet = new LineDataSet(lineEntries3, tag);
                humDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                ChartUtil.setUpLineDataSet(humDataSet, 0xFF509250);
                dataSets2.add(humDataSet);

                LineDataSet intTempDataSet = new LineDataSet(lineEntries2, "Int Temp");
                intTempDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(intTempDataSet, Color.BLACK);
                dataSets2.add(intTempDataSet);

                lineData2 = new LineData(dataSets2);//data
            }

        }
    }

    /**
     * 设置高限值参数
     *
     * @param limit
     * @param label
     */
    public void setUpLimit(float limit, String label, LineData lineData, LineChart chart) {
        // Adds a dashed red limit line on the left axis and sets the axis maximum 5 above the
        // larger of the series maximum and the limit. For example, max 22 with limit 25 gives 30,
        // and max 28 with limit 25 gives 33.
        float max;
        YAxis axis;
        axis = chart.getAxisLeft();
        if(!LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
            max = lineData.getDataSetByIndex(0).getYMax();
        }else {
            max = lineData.getDataSetByIndex(1).getYMax();
        }
        LimitLine ll = new LimitLine(limit, label);
        ll.setLineWidth(1.5f);
        ll.enableDashedLine(20f, 15f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll.setLineColor(getResources().getColor(R.color.red));
        ll.setTextSize(5f);
        ll.setTypeface(mTf);
        axis.addLimitLine(ll);
        axis.setAxisMaximum((max > limit) ? max + 5 : limit + 5);
    }

    /**
     * 设置低限值参数
     *
     * @param limit
     * @param label
     */
    public void setLowLimit(float limit, String label, LineData lineData, LineChart chart) {
        // Mirrors setUpLimit with a blue line and the axis minimum set 5 below the smaller of the
        // series minimum and the limit. For example, min 3 with limit 2 gives -3, and min 1 with
        // limit 2 gives -4.
        float min;
        YAxis axis;
        axis = chart.getAxisLeft();
        if(!LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
            min = lineData.getDataSetByIndex(0).getYMin();
        }else {
            min = lineData.getDataSetByIndex(1).getYMin();
        }
        LimitLine ll = new LimitLine(limit, label);
        ll.setLineWidth(1.5f);
        ll.enableDashedLine(20f, 15f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        ll.setLineColor(getResources().getColor(R.color.mediumblue));
        ll.setTextSize(5f);
        ll.setTypeface(mTf);
        axis.addLimitLine(ll);
        axis.setAxisMinimum((min < limit) ? min - 5 : limit - 5);
    }

    /**
     * 设置湿度高限值参数
     *
     * @param limit
     * @param label
     */
    public void setHumUpLimit(float limit, String label, LineData lineData, LineChart chart) {
        // Works on the right axis with 10 units of margin. lineData.getYMax covers every data set
        // in lineData, not only humidity. For example, an overall max of 70 with limit 80 gives
        // 90.
        YAxis axis = chart.getAxisRight();
        float max = lineData.getYMax();

        LimitLine ll = new LimitLine(limit, label);
        ll.setLineWidth(2f);
        ll.enableDashedLine(20f, 15f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll.setLineColor(getResources().getColor(R.color.red));
        ll.setTextSize(6f);
        ll.setTypeface(mTf);
        axis.addLimitLine(ll);
        axis.setAxisMaximum((max > limit) ? max + 10 : limit + 10);
    }

    /**
     * 设置湿度低限值参数
     *
     * @param limit
     * @param label
     */
    public void setHumLowLimit(float limit, String label, LineData lineData, LineChart chart) {
        // Same as setHumUpLimit but for the minimum. For example, an overall min of 30 with limit
        // 20 gives 10.
        YAxis axis = chart.getAxisRight();
        float min = lineData.getYMin();

        LimitLine ll = new LimitLine(limit, label);
        ll.setLineWidth(2f);
        ll.enableDashedLine(20f, 15f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setLineColor(getResources().getColor(R.color.mediumblue));
        ll.setTextSize(6f);
        ll.setTypeface(mTf);
        axis.addLimitLine(ll);
        axis.setAxisMinimum((min < limit) ? min - 10 : limit - 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Delayed image saves and the PDF
     * results posted by the worker thread are all handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 因为是延时消息，有可能会出现界面已经销毁，而getActivity返回空。
            if(getActivity() == null) {
                return;
            }
            switch(msg.what) {
                case SAVE_GRAPH_IMAGE:
                    // 保存图片
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // A chart with zero width has not been laid out. Nothing is saved and both
                    // paths are cleared to empty strings.
                    if(chart == null || chart.getWidth() <= 0) {
                        Log.d("GraphFragmentNew", "chart -> save failed");
                        editor.putString("chart_path1", "");
                        editor.putString("chart_path2", "");
                    }else {
                        // chart_2 is saved only for non-humidity devices, and the paths are stored
                        // only if every attempted save succeeded.
                        boolean saved = saveToPath(chart, "chart_image1", "/Chart");
                        if(!LoggerTypeUtil.humidityDevice(loggerStopData.getProbeType())) {
                            boolean saved2 = saveToPath(chart_2, "chart_image2", "/Chart");
                            saved = saved && saved2;
                        }
                        if(saved) {
                            Log.d("GraphFragmentNew", "chart -> save success");
                            // These paths rebuild the file names that saveToPath writes, so the
                            // folder and image names here must match the saveToPath calls above.
                            String savePath1 = getActivity().getExternalFilesDir(null).getAbsolutePath()
                                    + "/Chart" + "/chart_image1" + ".png";
                            String savePath2 = getActivity().getExternalFilesDir(null).getAbsolutePath()
                                    + "/Chart" + "/chart_image2" + ".png";
                            editor.putString("chart_path1", savePath1);
                            editor.putString("chart_path2", savePath2);
                        }else {
                            Log.d("GraphFragmentNew", "chart -> save failed");
                            editor.putString("chart_path1", "");
                            editor.putString("chart_path2", "");
                        }
                    }
                    // commit writes synchronously, so the paths are stored before this message
                    // finishes.
                    editor.commit();

                    break;
                case EXPORT_PDF_OK:
                    Toast.makeText(getActivity(), R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    break;
                case EXPORT_PDF_FAIL:
                    Toast.makeText(getActivity(), R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public boolean saveToPath(LineChart lineChart, String imageName, String saveFolder) {
        Bitmap bitmap = lineChart.getChartBitmap();
        boolean saveBitmap = false;
        // getExternalFilesDir returns null when shared storage is unavailable. Then nothing is
        // written and false is returned.
        File sdCardDir = getActivity().getExternalFilesDir(null);
        if(sdCardDir != null) {
            File saveDirs = new File(sdCardDir.getPath() + saveFolder);
            if(!saveDirs.exists()) {
                // If the folder cannot be created, opening the stream below throws, and the method
                // returns false.
                saveDirs.mkdirs();
            }
            try(FileOutputStream fos = new FileOutputStream(saveDirs.getAbsolutePath()
                    + "/" + imageName + ".png")) {
                // PNG is lossless, so the quality value 40 does not change the output.
                int comp = 40;
                bitmap.compress(Bitmap.CompressFormat.PNG, comp, fos);
                fos.close();
                saveBitmap = true;
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        return saveBitmap;
    }

    /**
     * Runs the PDF export off the UI thread and reports the result through mHandler. The host
     * activity must be a DataChartActivityNew, which supplies the location list. The export takes
     * file, image1 and image2 from the fragment's fields.
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            List<UserLocationData> mLocations = ((DataChartActivityNew) getActivity()).getUserLocationDetails();
            ExportPDFUtil exportPDFUtil = new ExportPDFUtil(getActivity(), file, loggerStopData, dataList, image1, image2, mLocations);
            boolean result = exportPDFUtil.createPDF();
            if(result) {
                mHandler.sendEmptyMessage(EXPORT_PDF_OK);
            }else {
                mHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
            }
        }
    }

    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            // Only posts SAVE_GRAPH_IMAGE with a 1000 ms delay, so the charts have time to lay out
            // before mHandler saves them. The thread ends right after posting.
            mHandler.sendEmptyMessageDelayed(SAVE_GRAPH_IMAGE, 1000);
        }
    }
}
