/*
 * Shows the paged list of "qagent" notifications. onCreateView builds one empty adapter and a
 * NotificationPresenterImpl for that type, then requests the first page with getList.
 * Pull-to-refresh repeats getList, and reaching the end of the list calls getNextList. Results
 * come back through setList, which updates the adapter, the alerts tab title and the empty view.
 * setListFail and getAllListFinish reset the refresh state, and tapping an item opens its detail
 * fragment through the activity.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.adapter.NotificationListAdapter;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.presenterImpl.NotificationPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.NotificationView;
import com.zendavel.mobile.qrmplus.widget.CustomRecycleView;

import java.util.ArrayList;

public class NotificationAlertFragment extends BasePageFragment implements NotificationView, AppConstants {
    private View baseView;

    private CustomRecycleView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout emptyView;
    private NotificationListAdapter notificationListAdapter;
    private SwipeRefreshLayout mainDeviceListRefreshLayout;
    private NotificationPresenterImpl notificationAlertPresenter;

    public NotificationAlertFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_notification_alert, container, false);
        }

        mainDeviceListRefreshLayout = (SwipeRefreshLayout) baseView
                .findViewById(R.id.main_device_list_refresh_layout);
        mainDeviceListRefreshLayout.setEnabled(false);
        emptyView = (RelativeLayout) baseView.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        progressBar = (ProgressBar) baseView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (CustomRecycleView) baseView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The listener reads notificationAlertPresenter only when it fires, so creating the
        // presenter further down is enough. Paging is skipped while a pull-to-refresh is running,
        // and swipe refresh stays off while the next page loads; setList clears the loading flag
        // and turns refresh back on.
        recyclerView.setOnScrollListener(new CustomRecycleView.OnScrollListener() {

            @Override
            public void onScrollToEnd() {
                if (!mainDeviceListRefreshLayout.isRefreshing()) {
                    mainDeviceListRefreshLayout.setEnabled(false);
                    recyclerView.setLoading(true);
                    notificationAlertPresenter.getNextList();
                }
            }

        });

        // The adapter starts empty and is kept for the fragment's life; every result is pushed
        // into it through updateDate rather than replacing it.
        notificationListAdapter = new NotificationListAdapter(getContext(),
                new ArrayList<NotificationData>(), 0);

        notificationListAdapter.setOnItemClickListener(new NotificationListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(NotificationData data) {
                // The parent notifications fragment drops its options menu before the detail
                // fragment, which sets its own menu, is shown; the "qagent" type is passed on with
                // the tapped item.
                getBasePageActivity().getNotificationsFragment().setHasOptionsMenu(false);
                ((BasePageActivity) getBasePageActivity().getContext()).switchNotificationDetailsFragment(data, "qagent");
            }

        });
        recyclerView.setAdapter(notificationListAdapter);
        notificationAlertPresenter = new NotificationPresenterImpl(this, "qagent");
        notificationAlertPresenter.getList();
        mainDeviceListRefreshLayout.setDistanceToTriggerSync(500);
        mainDeviceListRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        notificationAlertPresenter.getList();
                    }
                });

        return baseView;
    }

    /**
     * Called for the first page, a refresh or a further page, and it always clears the refresh and
     * loading state. With listSize 0 the empty view is shown while the list itself stays visible;
     * any other value hides the empty view.
     */
    @Override
    public void setList(ArrayList<NotificationData> notificationDataArrayList, int listSize, int total) {
        // The tab title uses the total count (listSize), not the number of loaded items.
        getBasePageActivity().getNotificationsFragment().setAlertTabTitle(String.format(
                getResources().getString(R.string.qrm_alerts), listSize));
        notificationListAdapter.updateDate(notificationDataArrayList, total);
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
        recyclerView.setLoading(false);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The empty view and the title depend on listSize (the server total); total is the new count.
        if (listSize == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListFail(String message) {
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAllListFinish() {
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }
}
