/*
 * Shows the paged list of IPMI notifications as one tab page, acting as the NotificationView for a
 * NotificationPresenterImpl created with "ipmi". onCreateView attaches an empty adapter and starts
 * the first load through getList. Scroll-to-end is hooked to getNextList and pull-to-refresh to
 * getList. The presenter answers through setList, setListFail or getAllListFinish, each of which
 * turns pull-to-refresh back on and stops the refresh spinner. setList also writes the total into
 * the IPMI tab title of the parent NotificationsFragment.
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

public class NotificationIpmiFragment extends BasePageFragment implements NotificationView, AppConstants {
    private View baseView;
    private SwipeRefreshLayout mainDeviceListRefreshLayout;
    private RelativeLayout emptyView;
    private ProgressBar progressBar;
    private CustomRecycleView recyclerView;
    private NotificationListAdapter notificationListAdapter;
    private NotificationPresenterImpl notificationAlertPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_notification_ipmi, container, false);
        }
        mainDeviceListRefreshLayout = (SwipeRefreshLayout) baseView.findViewById(R.id.main_device_list_refresh_layout);
        // Pull-to-refresh stays off from creation until one of the three presenter callbacks turns
        // it back on.
        mainDeviceListRefreshLayout.setEnabled(false);
        emptyView = (RelativeLayout) baseView.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        progressBar = (ProgressBar) baseView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (CustomRecycleView) baseView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnScrollListener(new CustomRecycleView.OnScrollListener() {
            @Override
            public void onScrollToEnd() {
                // Paging is skipped while a pull-to-refresh runs. Otherwise refresh is switched
                // off and the list is marked loading, and setList or setListFail clears that flag.
                if (!mainDeviceListRefreshLayout.isRefreshing()) {
                    mainDeviceListRefreshLayout.setEnabled(false);
                    recyclerView.setLoading(true);
                    notificationAlertPresenter.getNextList();
                }
            }
        });
        notificationListAdapter = new NotificationListAdapter(getContext(), new ArrayList<NotificationData>());
        notificationListAdapter.setOnItemClickListener(new NotificationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotificationData notificationData) {
                ((BasePageActivity) NotificationIpmiFragment.this.getBasePageActivity().getContext()).switchNotificationDetailsFragment(notificationData, "ipmi");
            }
        });
        recyclerView.setAdapter(notificationListAdapter);
        // setList reads the adapter and the recycler view, so both are set up before the presenter
        // and its first getList call.
        notificationAlertPresenter = new NotificationPresenterImpl(this, "ipmi");
        notificationAlertPresenter.getList();
        // The swipe distance needed to trigger a refresh, in pixels.
        mainDeviceListRefreshLayout.setDistanceToTriggerSync(500);
        mainDeviceListRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notificationAlertPresenter.getList();
            }
        });
        return baseView;
    }

    @Override
    public void setList(ArrayList<NotificationData> notificationData, int total, int currentPage) {
        // For a total of 12, the tab shows the ipmi_events string followed by " (12)". This needs
        // the parent NotificationsFragment's tab layout to be built with at least two tabs.
        getBasePageActivity().getNotificationsFragment().setIPMITabTitle(String.format("%s (%d)", getString(R.string.ipmi_events), total));
        // The page number goes to the adapter together with the rows, so the adapter receives each
        // page as it arrives.
        notificationListAdapter.updateDate(notificationData, currentPage);
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
        recyclerView.setLoading(false);
        progressBar.setVisibility(View.GONE);
        // The empty view depends on the overall total, not on the size of this page: a total of 0
        // shows it.
        emptyView.setVisibility(total != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setListFail(String errorMessage) {
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
        recyclerView.setLoading(false);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void getAllListFinish() {
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {
        // Called from NotificationsFragment.scrollToTop when this tab is the selected one.
        recyclerView.smoothScrollToPosition(0);
    }
}
