/*
 * Runs the notification filter as a full screen on phones or with a dialog theme and layout on
 * tablets, swapping fragments in one container. One main filter fragment lasts for the activity's
 * life, while each device or list selection creates a new fragment added on the back stack above
 * it. When a value is picked, setDevice, setSensor, setMetric or setPeriod returns to the main
 * fragment, popping the selection fragments, and passes the value on. setQueryString ends the
 * activity with the built query as its result. nowFragment records which fragment is in front and
 * drives back and up navigation.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.fragment.BasePageFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationFilterDeviceFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationFilterMainFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationFilterSelectFragment;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;

import java.util.ArrayList;

public class NotificationFilterDialogActivity extends AppCompatActivity{

    /**
     * Extra key under which setQueryString returns the query to the caller.
     */
    public static final String QUERY_STRING = "query_string";
    public static final int QUERY_REQUEST_CODE = 600;

    private NotificationFilterMainFragment notificationFilterMainFragment;
    private NotificationFilterSelectFragment notificationFilterSelectFragment;
    private NotificationFilterDeviceFragment notificationFilterDeviceFragment;

    /**
     * Fragment currently in front; back and up handling compare it by identity against the three
     * fragment fields.
     */
    private BasePageFragment nowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets get the dialog layout, phones the full-screen one; setTheme makes the same
        // split.
        if(CommonUtils.isTablet(this)) setContentView(R.layout.dialog_notification_filter);
        else setContentView(R.layout.activity_notification_filter);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the full-screen phone layout gets the extra toolbar padding.
        if (!CommonUtils.isTablet(this)) {
            UiUtils.setToolbarPadding(this, toolbar);
        }
        // A single main-fragment instance is reused by every switchMainFilter call; a restored one is kept.
        notificationFilterMainFragment = (NotificationFilterMainFragment) getSupportFragmentManager()
                .findFragmentByTag(NotificationFilterMainFragment.class.getSimpleName());
        if (notificationFilterMainFragment == null) {
            notificationFilterMainFragment = new NotificationFilterMainFragment();
        }
        switchMainFilter();
    }

    @Override
    public void setTheme(int resId) {
        // The requested resId is ignored: tablets get NoTitleDialog and phones QRMPlusAppTheme,
        // matching the layout chosen in onCreate.
        resId = (CommonUtils.isTablet(this)) ? R.style.NoTitleDialog : R.style.QRMPlusAppTheme;
        super.setTheme(resId);
    }

    public void switchMainFilter() {
        FragmentManager manager = getSupportFragmentManager();

        // The outgoing fragment is hidden in its own transaction, so only the incoming one stays
        // visible in the container.
        if(nowFragment != null && nowFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(nowFragment)
                    .commit();
        }
        // Device and select fragments stacked above the main entry are popped, which removes them.
        if(notificationFilterMainFragment.isAdded()) {
            // Flag 0 keeps the named main entry itself; only the entries above it are popped.
            manager.popBackStack(notificationFilterMainFragment.getClass().getSimpleName(), 0);
        }

        FragmentTransaction transaction = manager.beginTransaction();
        // On first use the fragment is added with its simple class name as both tag and back-stack
        // name, the names that onCreate and the pop above look up.
        if(!notificationFilterMainFragment.isAdded()) {
            transaction.addToBackStack(notificationFilterMainFragment.getClass().getSimpleName());
            transaction.add(R.id.filter_fragment_container, notificationFilterMainFragment, notificationFilterMainFragment.getClass().getSimpleName()).commit();
        }
        else {
            transaction.show(notificationFilterMainFragment).commit();
            // On a later return the main fragment is shown again and asked to set up the toolbar
            // for this activity.
            notificationFilterMainFragment.setToolbar(this);
        }
        nowFragment = notificationFilterMainFragment;
    }

    public void switchDeviceFilter(int dataType,int deviceId){
        Bundle bundle = new Bundle();
        bundle.putInt("data_type", dataType);
        bundle.putInt("device_id", deviceId);
        // Each call makes a new device fragment carrying dataType and deviceId under "data_type"
        // and "device_id". It goes on the back stack under its class name, above the main entry.
        notificationFilterDeviceFragment = new NotificationFilterDeviceFragment();
        notificationFilterDeviceFragment.setArguments(bundle);

        FragmentManager manager = getSupportFragmentManager();

        if(nowFragment != null && nowFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(nowFragment)
                    .commit();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if(!notificationFilterDeviceFragment.isAdded()) {
            transaction.addToBackStack(notificationFilterDeviceFragment.getClass().getSimpleName());
            transaction.add(R.id.filter_fragment_container, notificationFilterDeviceFragment, notificationFilterDeviceFragment.getClass().getSimpleName()).commit();
        }
        else {
            transaction.show(notificationFilterDeviceFragment).commit();
        }
        nowFragment = notificationFilterDeviceFragment;
    }

    public void switchSelectListFilter(Bundle bundle) {
        // Sensor type, metric and period lists all use this fragment class; the callers below
        // differ only in the argument keys they put in bundle.
        notificationFilterSelectFragment = new NotificationFilterSelectFragment();
        notificationFilterSelectFragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();

        if(nowFragment != null && nowFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(nowFragment)
                    .commit();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if(!notificationFilterSelectFragment.isAdded()) {
            transaction.addToBackStack(notificationFilterSelectFragment.getClass().getSimpleName());
            transaction.add(R.id.filter_fragment_container, notificationFilterSelectFragment, notificationFilterSelectFragment.getClass().getSimpleName()).commit();
        }
        else {
            transaction.show(notificationFilterSelectFragment).commit();
        }
        nowFragment = notificationFilterSelectFragment;
    }

    public void switchSensorTypeFilter(ArrayList<String> list, String strSelect) {
        Bundle bundle = new Bundle();
        // The list and the current choice go under their own key pair; metric and period use other
        // pairs.
        bundle.putSerializable("sensor_type_list", list);
        bundle.putString("sensor_type_select", strSelect);
        switchSelectListFilter(bundle);
    }

    public void switchMetricFilter(ArrayList<Sensors> list, String strSelect) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sensor_metric", list);
        bundle.putString("sensor_metric_select", strSelect);
        switchSelectListFilter(bundle);
    }

    public void switchPeriodFilter(ArrayList<String> list, String strSelect) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sensor_period", list);
        bundle.putString("sensor_period_select", strSelect);
        switchSelectListFilter(bundle);
    }

    public void setDevice(Device select) {
        // Returns to the main fragment first, which pops the selection fragment, and only then
        // hands it the choice; the sensor, metric and period setters follow the same order.
        switchMainFilter();
        notificationFilterMainFragment.setDevice(select);
    }

    public void setSensor(String select) {
        switchMainFilter();
        notificationFilterMainFragment.setSensor(select);
    }

    public void setMetric(String select) {
        switchMainFilter();
        notificationFilterMainFragment.setMetric(select);
    }

    public void setPeriod(String select) {
        switchMainFilter();
        notificationFilterMainFragment.setPeriod(select);
    }


    @Override
    public void onBackPressed() {
        // From a device or select fragment, back returns to the main filter; from the main one it
        // closes the activity. The selection fields start null, so with only the main fragment
        // shown the first test fails and the second one finishes.
        if (nowFragment == notificationFilterSelectFragment || nowFragment == notificationFilterDeviceFragment) {
            switchMainFilter();
        }
        else if (nowFragment == notificationFilterMainFragment) {
            finish();
        }
    }

    /**
     * The query goes back under QUERY_STRING with RESULT_FIRST_USER as the result code, and the
     * activity closes at once.
     */
    public void setQueryString(String queryString) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(QUERY_STRING, queryString);
        intent.putExtras(bundle);
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up button follows the same rules as back, and returning true marks
                // the event as handled.
                if (nowFragment == notificationFilterSelectFragment || nowFragment == notificationFilterDeviceFragment) {
                    switchMainFilter();
                }
                else if (nowFragment == notificationFilterMainFragment) {
                    finish();
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
