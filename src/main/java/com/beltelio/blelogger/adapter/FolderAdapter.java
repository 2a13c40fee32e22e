/*
 * RecyclerView adapter that shows each string of mData in an item_folder row and reports row taps
 * by position to an optional listener.
 */
package com.beltelio.blelogger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.blelogger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of export folders, one per logger serial
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty so getItemCount works before setData is called.
     */
    private List<String> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public FolderAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list rather than a copy and does not notify the RecyclerView, so the
     * caller has to refresh it after setting or changing the list.
     */
    public void setData(List<String> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_folder, parent, false);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; these rows
        // cache no views.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_folder_name)).setText(mData.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time rather than at bind time, so it stays
                    // correct after items move; it can be NO_POSITION (-1) during a layout change.
                    mListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
