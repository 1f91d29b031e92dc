/*
 * Shows search results for a notification query string. It uses a presenter and adapter of type
 * "qagent" when the query contains that word, and "ipmi" otherwise. onCreateView reads
 * "query_string" from the arguments, picks the pair, starts searchList, and wires scroll-to-end
 * and pull-to-refresh to searchNextList and searchList. The presenter reports back through the
 * NotificationView callbacks. The options menu opens NotificationFilterDialogActivity, and the
 * toolbar is reset to the filter-result title on creation and whenever the fragment is shown
 * again.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.NotificationFilterDialogActivity;
import com.zendavel.mobile.qrmplus.adapter.NotificationListAdapter;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.presenterImpl.NotificationPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.NotificationView;
import com.zendavel.mobile.qrmplus.widget.CustomRecycleView;

import java.util.ArrayList;

public class NotificationSearchFragment extends BasePageFragment implements NotificationView, AppConstants {
    private View baseView;
    private SwipeRefreshLayout mainDeviceListRefreshLayout;
    private RelativeLayout emptyView;
    private CustomRecycleView recyclerView;
    private NotificationListAdapter notificationListAdapter;
    private NotificationListAdapter.OnItemClickListener onItemClickListener;
    private NotificationPresenterImpl notificationAlertPresenter;
    /**
     * The current query. The scroll, refresh and click listeners read this field when they fire,
     * so changing it redirects all three.
     */
    private String queryString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (baseView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied
            // against a container.
            baseView = inflater.inflate(R.layout.fragment_notification_search, null, false);
        }
        removeViewInToolbar(getString(R.string.filter_result));
        setHasOptionsMenu(true);
        getBasePageActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainDeviceListRefreshLayout = (SwipeRefreshLayout) baseView.findViewById(R.id.main_device_list_refresh_layout);
        mainDeviceListRefreshLayout.setEnabled(false);
        emptyView = (RelativeLayout) baseView.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView = (CustomRecycleView) baseView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnScrollListener(new CustomRecycleView.OnScrollListener() {
            @Override
            public void onScrollToEnd() {
                if (!mainDeviceListRefreshLayout.isRefreshing()) {
                    mainDeviceListRefreshLayout.setEnabled(false);
                    recyclerView.setLoading(true);
                    // The presenter and query are read from the fields at scroll time, not
                    // captured when the listener was created.
                    notificationAlertPresenter.searchNextList(queryString);
                }
            }
        });
        // The argument must be present: getString returns null for a missing key, and contains
        // would then throw a NullPointerException.
        queryString = getArguments().getString("query_string");
        // A query with "qagent" anywhere in it takes the qagent path. Any other query, including
        // an empty one, takes the ipmi path.
        if (queryString.contains("qagent")) {
            notificationAlertPresenter = new NotificationPresenterImpl(this, "qagent");
            // Qagent results use the adapter's three-argument constructor; ipmi results use the
            // same two-argument form as NotificationIpmiFragment.
            notificationListAdapter = new NotificationListAdapter(getContext(), new ArrayList<NotificationData>(), 0);
        } else {
            notificationAlertPresenter = new NotificationPresenterImpl(this, "ipmi");
            notificationListAdapter = new NotificationListAdapter(getContext(), new ArrayList<NotificationData>());
        }
        // The listener is kept in a field so that searchList can attach it to each replacement
        // adapter.
        notificationListAdapter.setOnItemClickListener(onItemClickListener = new NotificationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotificationData notificationData) {
                // The query is checked at click time, so once searchList changes the query, the
                // details screen receives the new type.
                if (queryString.contains("qagent")) {
                    ((BasePageActivity) NotificationSearchFragment.this.getBasePageActivity().getContext()).switchNotificationDetailsFragment(notificationData, "qagent");
                } else {
                    ((BasePageActivity) NotificationSearchFragment.this.getBasePageActivity().getContext()).switchNotificationDetailsFragment(notificationData, "ipmi");
                }
            }
        });
        recyclerView.setAdapter(notificationListAdapter);
        notificationAlertPresenter.searchList(queryString);
        mainDeviceListRefreshLayout.setDistanceToTriggerSync(500);
        mainDeviceListRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notificationAlertPresenter.searchList(queryString);
            }
        });
        return baseView;
    }

    /**
     * Swaps in a new presenter for the new query. The scroll and refresh listeners read the field,
     * so they use the new presenter from then on. The list gets an adapter of the new query's
     * type, as in onCreateView, with the same click listener, and
     * this must be called only after the view exists.
     */
    public void searchList(String queryString) {
        this.queryString = queryString;
        if (queryString.contains("qagent")) {
            notificationAlertPresenter = new NotificationPresenterImpl(this, "qagent");
            notificationListAdapter = new NotificationListAdapter(getContext(), new ArrayList<NotificationData>(), 0);
        } else {
            notificationAlertPresenter = new NotificationPresenterImpl(this, "ipmi");
            notificationListAdapter = new NotificationListAdapter(getContext(), new ArrayList<NotificationData>());
        }
        notificationListAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(notificationListAdapter);
        // The new adapter starts empty, so the old query's rows disappear at once. The empty view
        // keeps its previous state until the first setList for the new query.
        notificationAlertPresenter.searchList(queryString);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing the fragment does not rerun onCreateView, so the toolbar title is set
        // again here.
        if (!hidden) {
            removeViewInToolbar(getString(R.string.filter_result));
        }
    }

    @Override
    public void setList(ArrayList<NotificationData> notificationData, int total, int currentPage) {
        // Unlike the IPMI tab, no tab title is updated from the total.
        notificationListAdapter.updateDate(notificationData, currentPage);
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
        recyclerView.setLoading(false);
        emptyView.setVisibility(total != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setListFail(String errorMessage) {
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
        recyclerView.setLoading(false);
    }

    @Override
    public void getAllListFinish() {
        // Only the refresh control is restored; the loading flag is left to setList or
        // setListFail.
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notification_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The request is started on the activity with code 600, so the result goes to the
            // activity's onActivityResult and not to this fragment's.
            case R.id.option_filter:
                Intent searchIntent = new Intent();
                searchIntent.setClass(getBasePageActivity(), NotificationFilterDialogActivity.class);
                ((BasePageActivity) getBasePageActivity().getContext()).startActivityForResult(searchIntent, 600);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
