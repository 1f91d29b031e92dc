/*
 * Lists filter values as single-choice rows, each with a label and a radio button. Items may be
 * Strings, shown as is, or Sensors, shown by metric name, and that text is also the value compared
 * and reported. A click on the row or on its button passes the value to the listener. The adapter
 * does not move the check itself, so the caller must call setSelectValue for the button state to
 * change.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

import java.util.ArrayList;

public class NotificationSelectAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConstants{
    private Context context;
    private ArrayList<T> dataArrayList;
    private OnItemClickListener OnItemClickListener;
    private String selectValue;

    public NotificationSelectAdapter(Context context,  ArrayList<T> dataArrayList){
        this.context = context;
        // Keeps the caller's list, not a copy, so edits to it show after a notify.
        this.dataArrayList = dataArrayList;
        // null means no row is checked.
        selectValue = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification_filter_select_item, parent, false);
        return new FilterItemHolder(view);
    }

    public class FilterItemHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView textInfo;
        public RadioButton radioButton;

        public FilterItemHolder(View v) {
            super(v);
            mView = v;
            textInfo = (TextView) mView.findViewById(R.id.txt_info);
            radioButton = (RadioButton) mView.findViewById(R.id.rd_btn_select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String value);
    }

    @Override
    public int getItemCount() {
       return dataArrayList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Items that are neither String nor Sensors leave data null and the label unset.
        String data = null;
        if (dataArrayList.get(position) instanceof String) {
            data = (String) dataArrayList.get(position);
            ((FilterItemHolder) holder).textInfo.setText(data);
        } else if (dataArrayList.get(position) instanceof Sensors) {
            data = (((Sensors)dataArrayList.get(position)).getMetric());
            ((FilterItemHolder) holder).textInfo.setText(data);
        }
        // The button state is set in both branches because holders are reused; a recycled row
        // would otherwise keep an earlier check.
        if (selectValue != null && data.equals(selectValue)) {
            ((FilterItemHolder) holder).radioButton.setChecked(true);
        } else {
            ((FilterItemHolder) holder).radioButton.setChecked(false);
        }
        ((FilterItemHolder) holder).mView.setOnClickListener(new FilterSelected(data));
        ((FilterItemHolder) holder).radioButton.setButtonDrawable(R.drawable.my_radiobutton_toggle);
        ((FilterItemHolder) holder).radioButton.setOnClickListener(new FilterSelected(data));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.OnItemClickListener = listener;
    }

    public void setSelectValue(String value) {
        // Redraws every row, since the row checked before may be anywhere in the list.
        this.selectValue = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    /**
     * Keeps the value captured at bind time. The listener is read at click time, and clicks are
     * ignored while it is null.
     */
    private class FilterSelected implements View.OnClickListener {
        String itemValue = null;
        FilterSelected(String value) {
            itemValue = value;
        }
        @Override
        public void onClick(View v) {
            if (OnItemClickListener != null) {
                OnItemClickListener.onItemClick(itemValue);
            }
        }
    }
}
