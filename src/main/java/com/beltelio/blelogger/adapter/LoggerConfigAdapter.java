package com.beltelio.blelogger.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.LoggerConfig;

import java.util.List;

/**
 * Config templates list: name, cargo type, interval and unit
 */
public class LoggerConfigAdapter extends BaseAdapter {
    private List<LoggerConfig> mList;
    private Context mContext;

    public LoggerConfigAdapter(List<LoggerConfig> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_logger_config, parent, false);
            holder = new ViewHolder();
            holder.tv_config_name = convertView.findViewById(R.id.tv_config_name);
            holder.tv_config_info = convertView.findViewById(R.id.tv_config_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoggerConfig config = mList.get(position);
        holder.tv_config_name.setText(config.getConfigName());
        String info = config.getLogInterval() + "  " + config.getUnit();
        if (!TextUtils.isEmpty(config.getCargoType())) {
            info = config.getCargoType() + "  " + info;
        }
        holder.tv_config_info.setText(info);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_config_name, tv_config_info;
    }
}
