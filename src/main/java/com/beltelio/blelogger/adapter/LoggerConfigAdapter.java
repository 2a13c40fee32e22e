/*
 * Binds each LoggerConfig template to an item_logger_config row through CommonAdapter.
 */
package com.beltelio.blelogger.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.common.CommonAdapter;
import com.beltelio.blelogger.common.ViewHolder;
import com.beltelio.blelogger.model.LoggerConfig;

import java.util.List;

/**
 * Config templates list: name, cargo type, interval and unit
 */
public class LoggerConfigAdapter extends CommonAdapter<LoggerConfig> {

    public LoggerConfigAdapter(List<LoggerConfig> list, Context context) {
        super(context, R.layout.item_logger_config, list);
    }

    @Override
    public void convert(ViewHolder holder, LoggerConfig config) {
        holder.setText(R.id.tv_config_name, config.getConfigName());
        // For example, interval 10 and unit "°C" give "10  °C", and a cargo type "Fruit" makes it
        // "Fruit  10  °C".
        String info = config.getLogInterval() + "  " + config.getUnit();
        // An empty or null cargo type leaves the prefix off.
        if (!TextUtils.isEmpty(config.getCargoType())) {
            info = config.getCargoType() + "  " + info;
        }
        holder.setText(R.id.tv_config_info, info);
    }
}
