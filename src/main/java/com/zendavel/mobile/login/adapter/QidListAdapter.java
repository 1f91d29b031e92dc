/*
 * List adapter that shows each string of a caller-owned list as a row with a title and a logout
 * view, and reports a tap on that view to the registered delete listener. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.zendavel.mobile.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavel.mobile.login.R;

import java.util.ArrayList;

public class QidListAdapter extends BaseAdapter{

    private ArrayList<String> qidList;
    private Context context;
    private LayoutInflater mInflater;
    private OnDeleteClickListener onDeleteClickListener;

    public QidListAdapter(Context context, ArrayList<String> arrayList){
        this.context = context;
        // The list is kept by reference, not copied, so changes made by the caller appear after
        // notifyDataSetChanged.
        qidList = arrayList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener){
        onDeleteClickListener = deleteClickListener;
    }

    @Override
    public int getCount() {
        return qidList.size();
    }

    @Override
    public Object getItem(int position) {
        return qidList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_qid_account, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.logout = convertView.findViewById(R.id.logout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String qid = qidList.get(position);
        holder.title.setText(qid);
        // A new listener is set on each bind, so a recycled row reports the qid it currently shows
        // rather than the one it first displayed. A delete listener must be registered before any
        // logout tap, because it is called directly.
        holder.logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClickListener.onDeleteClick(qid);
            }
        });
        return convertView;
    }

    class ViewHolder{
        public TextView title;
        public View logout;
    }

    public interface OnDeleteClickListener{
        void onDeleteClick(String qid);
    }

}
