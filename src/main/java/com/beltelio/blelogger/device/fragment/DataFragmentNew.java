/*
 * Builds the reading list for one logger run. onCreate takes the LoggerStopData passed in through
 * getInstance. onCreateView inflates the layout and calls initData, which reads the readings
 * stored as JSON under the preference key dataDetails. Each DataDetail is wrapped in a
 * DataDetailDto, and its temperature and humidity status is set by comparing the reading with the
 * alarm limits held in LoggerStopData. The finished list goes to LoggerDataAdapter for the
 * ListView. Status is 2 below the low limit, 1 above the high limit and 0 otherwise.
 */
package com.beltelio.blelogger.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.adapter.LoggerDataAdapter;
import com.beltelio.blelogger.base.BaseFragment;
import com.beltelio.blelogger.model.DataDetail;
import com.beltelio.blelogger.model.DataDetailDto;
import com.beltelio.blelogger.model.LoggerStopData;
import com.beltelio.blelogger.utils.ConfigAlarmLimitUtil;
import com.beltelio.blelogger.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据列表，有外部探头
 */
public class DataFragmentNew extends BaseFragment {
    /**
     * Summary and alarm settings of the run, read once in onCreate. It picks the layout variant
     * and is used to judge every reading.
     */
    private LoggerStopData loggerStopData;

    private ListView lv_logger_data;
    private TextView tv_ext;
    private LoggerDataAdapter loggerDataAdapter;

    /**
     * dataList holds the parsed readings. dataDtoList is rebuilt on each initData call and is the
     * list the adapter shows.
     */
    private List<DataDetail> dataList;
    private List<DataDetailDto> dataDtoList = new ArrayList<>();


    /**
     * Stores the LoggerStopData in the arguments bundle under the key onCreate reads back. A
     * fragment created without these arguments gets null from getArguments and fails in onCreate.
     */
    public static DataFragmentNew getInstance(LoggerStopData loggerStopData) {
        DataFragmentNew instance = new DataFragmentNew();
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

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logger_data_new, null);

        tv_ext = view.findViewById(R.id.tv_ext);
        // Probe type 4 shows the tv_ext header. The same value makes initData judge the external
        // temperature instead of the internal temperature and humidity.
        if(loggerStopData.getProbeType() == 4) {
            tv_ext.setVisibility(View.VISIBLE);
        }else {
            tv_ext.setVisibility(View.GONE);
        }
        lv_logger_data = view.findViewById(R.id.lv_logger_data);

        // Must run after lv_logger_data is looked up, because initData sets the adapter on it.
        initData();

        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With nothing stored, the default empty string makes Gson return null. In that case no
        // adapter is set and the list stays empty.
        String dataDetailStr = PreferenceUtils.getPrefString(getActivity(), "dataDetails", "");
        Gson gson = new Gson();
        dataList = new ArrayList<>();
        dataList = gson.fromJson(dataDetailStr, new TypeToken<List<DataDetail>>() {}.getType());

        if(dataList != null) {
            // data转Dto
            dataDtoList = new ArrayList<>();
            for(DataDetail data : dataList) {
                DataDetailDto dto = new DataDetailDto(data);

                double temper = data.getTemper();
                double externTemper = data.getTemperOut();
                double humidity = data.getHumidity();

                // 判断报警限值
                if(!loggerStopData.getAlarmType().equals(getString(R.string.logger_no_alarm))) {
                    // The limits below are only evaluated when the alarm type text differs from
                    // the logger_no_alarm string.
                    String protocolVersion = loggerStopData.getProtocolVersion();
                    double lowTemperLimits, highTemperLimits, lowHumLimits, highHumLimits;

                    String strLowTemperLimits = loggerStopData.getLow1TempLimit();
                    String strHighTemperLimits = loggerStopData.getHigh1TempLimit();
                    // A limit containing -- has no value and is replaced by a fixed bound. The
                    // protocol version is parsed as hex: for example, 16 gives 22, which is below
                    // 0x17, so the bound is -300. A version of 17 or higher gives -400. An empty
                    // or null version also gives -300, and a non-hex version throws
                    // NumberFormatException.
                    if(strLowTemperLimits.contains("--")) {
                        if(TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion, 16) < 0x17) {
                            lowTemperLimits = -300;
                        }else {
                            lowTemperLimits = -400;
                        }
                    }else {
                        // A set limit is converted to a number by ConfigAlarmLimitUtil in the
                        // logger's unit.
                        lowTemperLimits = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strLowTemperLimits, loggerStopData.getUnit());
                    }
                    if(strHighTemperLimits.contains("--")) {
                        if(TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion, 16) < 0x17) {
                            highTemperLimits = 300;
                        }else {
                            highTemperLimits = 400;
                        }
                    }else {
                        highTemperLimits = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strHighTemperLimits, loggerStopData.getUnit());
                    }

                    // For probe type 4, only the external temperature is judged and the humidity
                    // status is forced to 0.
                    if(loggerStopData.getProbeType() == 4) {
                        // Comparisons are strict, so a reading exactly equal to a limit gets
                        // status 0.
                        if(externTemper < lowTemperLimits) {
                            dto.setTemperStatus(2);
                        }else if(externTemper > highTemperLimits) {
                            dto.setTemperStatus(1);
                        }else {
                            dto.setTemperStatus(0);
                        }
                        dto.setHumStatus(0);
                    }else {
                        if(temper < lowTemperLimits) {
                            dto.setTemperStatus(2);
                        }else if(temper > highTemperLimits) {
                            dto.setTemperStatus(1);
                        }else {
                            dto.setTemperStatus(0);
                        }

                        String strLowHumLimits = loggerStopData.getLow1HumLimit();
                        String strHighHumLimits = loggerStopData.getHigh1HumLimit();
                        // Humidity limits fall back to -400 and 400 whatever the protocol version,
                        // and they are parsed with the fixed unit %RH.
                        if(strLowHumLimits.contains("--")) {
                            lowHumLimits = -400;
                        }else {
                            lowHumLimits = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strLowHumLimits, "%RH");
                        }
                        if(strHighHumLimits.contains("--")) {
                            highHumLimits = 400;
                        }else {
                            highHumLimits = ConfigAlarmLimitUtil.getDoubleAlarmLimit(strHighHumLimits, "%RH");
                        }

                        if(humidity < lowHumLimits) {
                            dto.setHumStatus(2);
                        }else if(humidity > highHumLimits) {
                            dto.setHumStatus(1);
                        }else {
                            dto.setHumStatus(0);
                        }
                    }

                }else {
                    // With alarms off, every reading is marked normal on both values.
                    dto.setTemperStatus(0);
                    dto.setHumStatus(0);
                }

                dataDtoList.add(dto);
            }

            // The adapter also receives the unit and the probe type, so it can format values and
            // pick the matching row layout.
            loggerDataAdapter = new LoggerDataAdapter(loggerStopData.getUnit(), dataDtoList, getActivity(), loggerStopData.getProbeType());
            lv_logger_data.setAdapter(loggerDataAdapter);
        }
    }
}
