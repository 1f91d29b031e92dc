/*
 * Expandable list adapter for a header menu of NAS groups, each titled by a model name and holding
 * child entries that wrap a QCL_Server. Group and child rows inflate their layouts once and cache
 * view lookups in the view's tag. Tapping a child row passes that child's server to the optional
 * OnItemClickListener. Group and child ids are simply their positions.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.NasHeaderChildItem;
import com.zendavel.mobile.qrmplus.model.NasHeaderGroupItem;
import com.zendavel.mobile.qrmplus.widget.AnimatedExpandableListView;
import com.zendavel.mobile.qrmplus.widget.BadgeView;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.List;

public class HeaderNasListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NasHeaderGroupItem> items;
    private OnItemClickListener onItemClickListener;

    public HeaderNasListAdapter(Context context, List<NasHeaderGroupItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        NasHeaderChildItem item = getChild(groupPosition, childPosition);
        // The holder is stored in the tag on inflation, so the tag cast in the else branch holds
        // only for views this method created.
        if (view == null) {
            holder = new ChildHolder();
            view = inflater.inflate(R.layout.adapter_header_child, viewGroup, false);
            holder.selectedView = (View) view.findViewById(R.id.header_child_selected);
            holder.nasModel = (TextView) view.findViewById(R.id.header_child_nas_model);
            holder.nasIP = (TextView) view.findViewById(R.id.header_child_nas_ip);
            holder.nasAccount = (TextView) view.findViewById(R.id.header_child_nas_account);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        holder.nasModel.setText(item.server.getDisplayModelName());
        holder.nasIP.setText(item.server.getHost());
        holder.nasAccount.setText(item.server.getUsername());
        view.setOnClickListener(new ItemClick(item.server));
        return view;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        NasHeaderGroupItem item = getGroup(i);
        if (view == null) {
            holder = new GroupHolder();
            view = inflater.inflate(R.layout.adapter_header_group, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.header_group_title);
            holder.expandImage = (ImageView) view.findViewById(R.id.btn_header_group_expand);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        // Groups with no children hide the expand icon instead of showing one that would do
        // nothing.
        if (item.childItems.size() > 0) {
            holder.expandImage.setVisibility(View.VISIBLE);
        } else {
            holder.expandImage.setVisibility(View.GONE);
        }
        holder.title.setText(item.nasModel);
        if (item.isExpand) {
            holder.expandImage.setBackgroundResource(R.drawable.btn_sidemenu_collapse);
        } else {
            holder.expandImage.setBackgroundResource(R.drawable.btn_sidemenu_expand);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getRealChildrenCount(int i) {
        return items.get(i).childItems.size();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public NasHeaderGroupItem getGroup(int i) {
        return items.get(i);
    }

    @Override
    public NasHeaderChildItem getChild(int i, int i1) {
        return items.get(i).childItems.get(i1);
    }

    /**
     * Group ids equal group positions.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Child ids are the child index alone, so children at the same index in different groups share
     * an id.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }


    /**
     * The listener may be left unset; clicks are then ignored by ItemClick.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(QCL_Server server);
    }

    /**
     * Binds one server to a row click and forwards it to whichever listener is set when the click
     * happens.
     */
    private class ItemClick implements View.OnClickListener {
        QCL_Server server;

        public ItemClick(QCL_Server server) {
            this.server = server;
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(server);
            }
        }
    }

    class GroupHolder {
        TextView title;
        ImageView expandImage;
        BadgeView badge;
    }

    class ChildHolder {
        TextView nasIP, nasModel, nasAccount;
        View selectedView;
        BadgeView badge;
    }
}
