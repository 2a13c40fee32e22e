package com.beltelio.blelogger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.LoggerDevice;
import com.beltelio.blelogger.utils.LoggerWorkStatusUtil;

import java.util.List;

/**
 * The scanned loggers: name, serial, work status, current reading and battery. With an OnShowItemClickListener set,
 * each row also has a check box to select the logger.
 */
public class LoggerDeviceAdapter extends BaseAdapter {

    // battery level 0..4 as shown on the details screen
    private static final int[] BATTERY_PERCENT = {5, 5, 15, 30, 100};

    private final List<LoggerDevice> list;
    private final Context mContext;
    private OnShowItemClickListener onShowItemClickListener;

    public interface OnShowItemClickListener {
        void onShowItemClick(LoggerDevice bean);
    }

    public LoggerDeviceAdapter(List<LoggerDevice> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    public void setOnShowItemClickListener(OnShowItemClickListener listener) {
        this.onShowItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_logger_device, parent, false);
        }
        final LoggerDevice device = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(device.getName());
        ((TextView) convertView.findViewById(R.id.tv_device_serial)).setText(device.getSerial());
        ((TextView) convertView.findViewById(R.id.tv_device_status)).setText(LoggerWorkStatusUtil.getDeviceWorkStatus(mContext, device.getWorkStatus()));
        ((TextView) convertView.findViewById(R.id.tv_device_temperature)).setText(device.isError() ? "Error"
                : device.getTemperature() + device.getUnit() + " " + (int) device.getHumidity() + "%RH");
        int battery = Math.max(0, Math.min(device.getBattery(), BATTERY_PERCENT.length - 1));
        ((TextView) convertView.findViewById(R.id.tv_device_battery)).setText(BATTERY_PERCENT[battery] + "%");
        final CheckBox select = convertView.findViewById(R.id.cb_device_select);
        select.setVisibility(onShowItemClickListener == null ? View.GONE : View.VISIBLE);
        select.setChecked(device.isChecked());
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.setChecked(select.isChecked());
                onShowItemClickListener.onShowItemClick(device);
            }
        });
        return convertView;
    }
}
