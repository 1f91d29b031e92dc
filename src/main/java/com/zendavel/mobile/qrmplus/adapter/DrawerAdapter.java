/*
 * Fills the navigation drawer from a string array and sends each tap to a BasePageActivity method
 * chosen by the row's title. Every position reports TYPE_CONTENT, so every row uses the menu
 * layout and shows its string. The context must be a BasePageActivity, because the click handler
 * casts to it.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    /**
     * The only type getItemViewType returns.
     */
    public static final int TYPE_CONTENT = 1;
    private Context context;
    private ArrayList<String> menuStringList;
    private View headerView;


    public DrawerAdapter(Context context, String[] array) {
        this.context = context;
        // The array is copied into a new list, so later changes to the caller's array do not reach
        // the menu.
        menuStringList = new ArrayList<>(Arrays.asList(array));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_drawer_menu, parent, false);
        return new DrawerMenuHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true, since getItemViewType returns TYPE_CONTENT for every position.
        if (getItemViewType(position) == TYPE_CONTENT)
            ((DrawerMenuHolder) holder).menuTitle.setText(menuStringList.get(position));
    }

    @Override
    public int getItemCount() {
        return menuStringList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a content row, whatever its index.
        return TYPE_CONTENT;
    }

    public class DrawerMenuHolder extends RecyclerView.ViewHolder {

        View selectedView;
        TextView menuTitle;

        DrawerMenuHolder(View itemView) {
            super(itemView);
            if (itemView == headerView)
                return;
            menuTitle = itemView.findViewById(R.id.menu_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BasePageActivity) context).closeDrawer(Gravity.START);
                    // Titles are matched against string resources, so a menu entry must use
                    // exactly one of these strings to do anything beyond closing the drawer.
                    if (DrawerMenuHolder.this.menuTitle.getText().equals
                            (context.getString(R.string.about))) {
                        ((BasePageActivity) context).intentAboutActivity();
                    } else if (DrawerMenuHolder.this.menuTitle.getText().equals
                            (context.getString(R.string.logout))) {
                        ((BasePageActivity) context).showLogoutConfirmationDialog();
                    } else if (DrawerMenuHolder.this.menuTitle.getText().equals
                            (context.getString(R.string.localFolder))) {
                        ((BasePageActivity) context).intentDownloadFolderActivity();
                    } else if (DrawerMenuHolder.this.menuTitle.getText().equals
                            (context.getString(R.string.settings))) {
                        ((BasePageActivity) context).intentToSettingActivity();
                    }
                }
            });
        }
    }

}
