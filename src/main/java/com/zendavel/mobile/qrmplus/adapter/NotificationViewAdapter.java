/*
 * FragmentPagerAdapter creates each page once through getItem and afterwards reattaches it.
 * instantiateItem and destroyItem bracket that life, so registeredFragments holds only the pages
 * currently attached. getRegisteredFragment therefore returns null for a page not yet created or
 * already destroyed.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.fragment.NotificationAlertFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationIpmiFragment;

/**
 * The two notification tabs: 0 the QRM alert events, 1 the IPMI events. Keeps the page fragments
 * that are alive so the host can reach the one shown.
 */
public class NotificationViewAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public NotificationViewAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the IPMI page; getCount limits positions to 0 and 1.
        return position == 0 ? new NotificationAlertFragment() : new NotificationIpmiFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The alerts title is formatted with a fixed count of 0, so this adapter never puts a live
        // number in it.
        return position == 0 ? String.format(context.getString(R.string.qrm_alerts), 0) : context.getString(R.string.ipmi_events);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager already holds instead of calling
        // getItem, so registering here covers both new and reattached pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super detaches it, so a lookup never returns a destroyed page.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
