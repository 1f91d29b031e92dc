/*
 * Shows each string of the list as one row, using the platform's simple_list_item_1 layout. The
 * adapter keeps the caller's list itself rather than a copy, so after changing it the caller must
 * notify the adapter for rows to update.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Raw log data: one text row per line ("date   value unit").
 */
public class LogRawAdapter extends RecyclerView.Adapter<LogRawAdapter.RawDataHolder> {

    private Context context;
    private ArrayList<String> rawData;

    public LogRawAdapter(Context context, ArrayList<String> rawData) {
        this.context = context;
        this.rawData = rawData;
    }

    @Override
    public RawDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast holds because that layout's root is a TextView; attachToRoot is false because
        // the RecyclerView adds the row itself.
        return new RawDataHolder((TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(RawDataHolder holder, int position) {
        holder.text.setText(rawData.get(position));
    }

    @Override
    public int getItemCount() {
        return rawData.size();
    }

    /**
     * Keeps the row's TextView so that binding only has to set its text.
     */
    static class RawDataHolder extends RecyclerView.ViewHolder {
        TextView text;

        RawDataHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
