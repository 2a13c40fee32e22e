/*
 * ListView adapter for logged samples that uses the view holder pattern: a row is inflated once
 * and its views are cached in the tag. Every bind resets text, colour and visibility, because
 * recycled rows keep whatever the previous item set.
 */
package com.beltelio.blelogger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.model.DataDetailDto;

import java.util.List;

/**
 * Rows of the data table: sample number, time, (external) temperature and humidity,
 * the values over the high limit in red, those under the low limit in blue
 */
public class LoggerDataAdapter extends BaseAdapter {
    private String mUnit;
    private List<DataDetailDto> mList;
    private Context mContext;
    /**
     * Compared with 4 in getView to decide whether the extra column is shown and which temperature
     * carries the status colour.
     */
    private int mProbeType;

    public LoggerDataAdapter(String unit, List<DataDetailDto> list, Context context, int probeType) {
        mUnit = unit;
        mList = list;
        mContext = context;
        mProbeType = probeType;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_logger_data, parent, false);
            holder = new ViewHolder();
            holder.tv_index = convertView.findViewById(R.id.tv_data_index);
            holder.tv_time = convertView.findViewById(R.id.tv_data_time);
            holder.tv_ext = convertView.findViewById(R.id.tv_data_ext);
            holder.tv_temp = convertView.findViewById(R.id.tv_data_temp);
            holder.tv_hum = convertView.findViewById(R.id.tv_data_hum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataDetailDto dto = mList.get(position);
        // The index is 1-based, so position 0 shows "1".
        holder.tv_index.setText(String.valueOf(position + 1));
        holder.tv_time.setText(dto.getLogTime());
        // A positive error flag replaces the value with NC; otherwise the value is followed by the
        // unit, so 21.5 and "°C" give "21.5°C".
        holder.tv_temp.setText(dto.getTemperError() > 0 ? "NC" : dto.getTemper() + mUnit);
        // Humidity is truncated rather than rounded, so 55.9 shows "55%RH".
        holder.tv_hum.setText(dto.getHumidityError() > 0 ? "NC" : (int) dto.getHumidity() + "%RH");
        holder.tv_hum.setTextColor(statusColor(dto.getHumStatus()));
        // an external probe logger is flagged on its external temperature, the others on the internal one
        if (mProbeType == 4) {
            holder.tv_ext.setVisibility(View.VISIBLE);
            holder.tv_ext.setText(dto.getTemperOutError() > 0 ? "NC" : dto.getTemperOut() + mUnit);
            holder.tv_ext.setTextColor(statusColor(dto.getTemperStatus()));
            // Reset to the neutral colour explicitly, since a recycled row may still be red or
            // blue.
            holder.tv_temp.setTextColor(statusColor(0));
        } else {
            // GONE, so the hidden column takes no space in the row.
            holder.tv_ext.setVisibility(View.GONE);
            holder.tv_temp.setTextColor(statusColor(dto.getTemperStatus()));
        }
        return convertView;
    }

    private int statusColor(int status) {
        // Status 1 maps to red (over the high limit), 2 to blue (under the low limit) and anything
        // else to black.
        int color = status == 1 ? R.color.red : status == 2 ? R.color.mediumblue : R.color.black;
        return mContext.getResources().getColor(color);
    }

    private static class ViewHolder {
        TextView tv_index, tv_time, tv_ext, tv_temp, tv_hum;
    }
}
