/*
 * Binds each LoggerDevice to a row through CommonAdapter and turns its battery level into a
 * percentage. The check box writes the selection back into the device before notifying the
 * listener.
 */
package com.beltelio.blelogger.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.common.CommonAdapter;
import com.beltelio.blelogger.common.ViewHolder;
import com.beltelio.blelogger.model.LoggerDevice;
import com.beltelio.blelogger.utils.LoggerWorkStatusUtil;

import java.util.List;

/**
 * The scanned loggers: name, serial, work status, current reading and battery. With an OnShowItemClickListener set,
 * each row also has a check box to select the logger.
 */
public class LoggerDeviceAdapter extends CommonAdapter<LoggerDevice> {

    // battery level 0..4 as shown on the details screen
    private static final int[] BATTERY_PERCENT = {5, 5, 15, 30, 100};

    /**
     * Also acts as the selection-mode switch: while it is null, the check boxes are hidden.
     */
    private OnShowItemClickListener onShowItemClickListener;

    public interface OnShowItemClickListener {
        void onShowItemClick(LoggerDevice bean);
    }

    public LoggerDeviceAdapter(List<LoggerDevice> list, Context context) {
        super(context, R.layout.item_logger_device, list);
    }

    public void setOnShowItemClickListener(OnShowItemClickListener listener) {
        this.onShowItemClickListener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final LoggerDevice device) {
        holder.setText(R.id.tv_device_name, device.getName());
        holder.setText(R.id.tv_device_serial, device.getSerial());
        holder.setText(R.id.tv_device_status, LoggerWorkStatusUtil.getDeviceWorkStatus(mContext, device.getWorkStatus()));
        // An error replaces the reading; otherwise temperature, unit and integer humidity are
        // shown, so 4.5, "°C" and 60.7 give "4.5°C 60%RH".
        holder.setText(R.id.tv_device_temperature, device.isError() ? "Error"
                : device.getTemperature() + device.getUnit() + " " + (int) device.getHumidity() + "%RH");
        // Clamped into 0..4 so an out-of-range level can't index past the table; for example, -1
        // shows 5% and 7 shows 100%.
        int battery = Math.max(0, Math.min(device.getBattery(), BATTERY_PERCENT.length - 1));
        holder.setText(R.id.tv_device_battery, BATTERY_PERCENT[battery] + "%");
        final CheckBox select = holder.getView(R.id.cb_device_select);
        select.setVisibility(onShowItemClickListener == null ? View.GONE : View.VISIBLE);
        // Set from the model on every bind, because the row's box may be recycled from another
        // device.
        select.setChecked(device.isChecked());
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so its new state is copied into the
                // device before the listener sees it.
                device.setChecked(select.isChecked());
                onShowItemClickListener.onShowItemClick(device);
            }
        });
    }
}
