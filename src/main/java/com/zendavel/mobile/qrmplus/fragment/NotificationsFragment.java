/*
 * Hosts the notifications screen: a ViewPager of pages from NotificationViewAdapter, linked to a
 * TabLayout. Child pages call back to retitle tabs, with setAlertTabTitle writing tab 0 and
 * setIPMITabTitle writing tab 1. refreshNotification selects the first tab and installs a fresh
 * adapter, and scrollToTop forwards to the page behind the selected tab. The options menu either
 * switches to the alert screen or opens the filter dialog for a result.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.NotificationFilterDialogActivity;
import com.zendavel.mobile.qrmplus.adapter.NotificationViewAdapter;

public class NotificationsFragment extends BasePageFragment{

    private View baseView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NotificationViewAdapter notificationViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_notifications, null, false);
        }
        // The toolbar is reset here and again in onHiddenChanged, because showing a hidden
        // fragment does not rerun onCreateView.
        removeViewInToolbar(getString(R.string.nav_notifications));
        setHasOptionsMenu(true);
        viewPager = (ViewPager) baseView.findViewById(R.id.view_pager);
        // The pager adapter is given the activity's fragment manager rather than this fragment's
        // child manager.
        notificationViewAdapter = new NotificationViewAdapter(getContext(), getActivity().getSupportFragmentManager());
        viewPager.setAdapter(notificationViewAdapter);
        tabLayout = (TabLayout) baseView.findViewById(R.id.tab_layout);
        // Tabs are created from the adapter's pages here. The tab-title setters below need this to
        // have run, and need at least two pages for getTabAt(1).
        tabLayout.setupWithViewPager(viewPager);
        return baseView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            removeViewInToolbar(getString(R.string.nav_notifications));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notification, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.option_alert:
                ((BasePageActivity) getBasePageActivity().getContext()).switchAlertFragment();
                // After switching to the alert screen, this fragment stops contributing its menu.
                // Only onCreateView turns it back on.
                setHasOptionsMenu(false);
                return true;
            case R.id.option_filter:
                Intent filterIntent = new Intent();
                filterIntent.setClass(getBasePageActivity(), NotificationFilterDialogActivity.class);
                ((BasePageActivity) getBasePageActivity().getContext()).startActivityForResult(filterIntent, 600);
                return true;
            case android.R.id.home:
                // The up item is consumed with no action.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setIPMITabTitle(String tab) {
        tabLayout.getTabAt(1).setText(tab);
    }

    public void setAlertTabTitle(String tab) {
        tabLayout.getTabAt(0).setText(tab);
    }

    public void refreshNotification() {
        // The first tab is selected before the adapter is replaced. After the replacement,
        // scrollToTop looks up fragments only in the new adapter instance.
        tabLayout.getTabAt(0).select();
        notificationViewAdapter = new NotificationViewAdapter(getContext(), getActivity().getSupportFragmentManager());
        viewPager.setAdapter(notificationViewAdapter);
    }

    public void scrollToTop() {
        // If no fragment is registered for the position, the lookup gives null, which fails both
        // instanceof checks, so nothing scrolls.
        Fragment fragment = notificationViewAdapter.getRegisteredFragment(tabLayout.getSelectedTabPosition());
        if (fragment instanceof NotificationAlertFragment) {
            ((NotificationAlertFragment) fragment).scrollToTop();
        } else if (fragment instanceof NotificationIpmiFragment) {
            ((NotificationIpmiFragment) fragment).scrollToTop();
        }
    }
}
