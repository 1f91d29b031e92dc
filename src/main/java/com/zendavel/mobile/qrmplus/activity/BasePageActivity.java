/*
 * Activity behind the main signed-in screen. It holds the bottom tab bar, a side drawer with a
 * device header list and menu, and a toolbar with a custom title view. It acts as the view for a
 * BasePagePresenterImpl and hands it taps, back presses, menu picks and activity results. The
 * presenter calls back into methods here to build fragments through the getters, record the
 * showing fragment with postSwitchFragment, and fill the drawer header. Shared state that ties
 * these together includes nowFragment, the header item list that the drawer adapter also holds,
 * and nowAnimateState, which both the drawer toggle and the toolbar arrow animation read and
 * write.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mobile.download.activity.FileManagerActivity;
import com.zendavel.mobile.login.activity.AboutCommActivity;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.util.LoginUtil;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.adapter.DrawerAdapter;
import com.zendavel.mobile.qrmplus.adapter.HeaderNasListAdapter;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.dao.BottomNavigationViewHelper;
import com.zendavel.mobile.qrmplus.dialog.DeviceListDialog;
import com.zendavel.mobile.qrmplus.fragment.AlertDetailFragment;
import com.zendavel.mobile.qrmplus.fragment.AlertFragment;
import com.zendavel.mobile.qrmplus.fragment.BasePageFragment;
import com.zendavel.mobile.qrmplus.fragment.DashboardFragment;
import com.zendavel.mobile.qrmplus.fragment.DevicesFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationDetailFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationSearchFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationsFragment;
import com.zendavel.mobile.qrmplus.fragment.WidgetDetailsFragment;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NasHeaderGroupItem;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.BasePagePresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.BasePagePresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.BasePageView;
import com.zendavel.mobile.qrmplus.widget.AnimatedExpandableListView;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The request codes and result codes used without a prefix in onActivityResult (SELECT_DEVICE,
 * FROM_ALERT_DETAIL, DEVICE_MANAGEMENT, BACK_TO_MAIN_DASHBOARD) come in through the implemented
 * interfaces.
 */
public class BasePageActivity extends AppCompatActivity implements BasePageView, AppConstants {
    public static final int DETAIL_CHART = 0;

    /**
     * These toolbar views stay null until addViewInToolbar first inflates the custom layout, so
     * the toolbar title and subtitle setters expect that call to have happened.
     */
    View toolBarCustomView;

    TextView txtToolBarTitle;
    TextView txtToolBarSubtitle;
    View divider;
    ImageView navExpand;
    View statusCircle;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.navigation_drawer)
    NavigationView navigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.header_server_name)
    TextView headerAccount;
    @BindView(R.id.header_server_ip)
    TextView headerIP;
    @BindView(R.id.drawer_header)
    View drawerHeaderView;
    @BindView(R.id.drawer_menu_list)
    RecyclerView drawerList;
    @BindView(R.id.header_nas_list)
    AnimatedExpandableListView nasListView;

    DrawerAdapter drawerAdapter;
    HeaderNasListAdapter headerNasListAdapter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Dashboard, devices and notifications are built on demand by their getters and then kept. The
     * remaining fragment fields are replaced only when a getter is called with remove set to true.
     */
    DashboardFragment dashboardFragment;
    DevicesFragment devicesFragment;
    NotificationsFragment notificationsFragment;
    WidgetDetailsFragment widgetDetailsFragment;
    NotificationDetailFragment notificationDetailFragment;

    AlertFragment alertFragment;
    NotificationSearchFragment notificationSearchFragment;
    AlertDetailFragment alertDetailFragment;

    /**
     * Set only through postSwitchFragment. Several methods below dereference it to decide what a
     * result or dialog button should do.
     */
    BasePageFragment nowFragment;
    DeviceListDialog deviceListDialog;

    BasePagePresenter basePagePresenter;
    ActionBarDrawerToggle toggle;
    ProgressDialog dialog;

    /**
     * True while the drawer is open or while the toolbar icon has been animated to its arrow form.
     * The drawer toggle callbacks and animateDrawerIndicator both write it, which keeps the two
     * from animating the icon at once.
     */
    boolean nowAnimateState = false;

    /**
     * The same list object is handed to headerNasListAdapter, so setNasHeaderGroupItems changes it
     * in place instead of giving the adapter a new list.
     */
    ArrayList<NasHeaderGroupItem> nasHeaderGroupItems;
    /**
     * Public so that receivers registered elsewhere can be collected here and released together by
     * unregisterAllReceiver when the activity is destroyed.
     */
    public ArrayList<BroadcastReceiver> broadcastReceiverList;

    /**
     * Recorded when a widget's details open, then passed back to the presenter by
     * switchBackDashboardFragment so the dashboard can return to that widget.
     */
    int selectWidgetPosition;

    boolean menuShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_page);
        // Views must be bound before initView runs, because it dereferences the toolbar, drawer
        // and list fields straight away.
        ButterKnife.bind(this);
        // The presenter has to exist before initView, which calls it several times.
        basePagePresenter = new BasePagePresenterImpl(this);
        broadcastReceiverList = new ArrayList<>();
        initView();

        // The socket is opened only when a session has been selected. Without one, no connection
        // is attempted.
        if (CommonResource.selectedSession != null) {
            basePagePresenter.setUpSocket(CommonResource.selectedSession.getServerHost(), CommonResource.selectedSession.getPortInt());
        }

        // Runs after initView has selected the dashboard tab, so a notification action can move
        // the selection to a different tab.
        handleNotificationIntent(getIntent());

        ApplicationController.getInstance().setStartActivity(true);

        if (ApplicationController.getInstance().getSameNasIntent() != null) { //receive same Nas push notify
            // The stored intent is started one second later and then cleared, so it is delivered
            // once and not again on a later creation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(ApplicationController.getInstance().getSameNasIntent());
                    ApplicationController.getInstance().setSameNasIntent(null);
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sockets and receivers are released here because the activity that opened them is going
        // away.
        basePagePresenter.disconnectSockets();
        unregisterAllReceiver();

        ApplicationController.getInstance().setStartActivity(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationIntent(intent);
    }

    private void handleNotificationIntent(Intent intent) {
        // Only two action values mean anything: "view_detail" selects the notifications tab and
        // "manage" selects the devices tab. A missing or other value leaves the current tab as it
        // is. The tab change reaches the presenter through navigationItemSelectedListener.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("notification_action"))) {
            String action = intent.getStringExtra("notification_action");
            if (action.equals("view_detail")) {
                bottomNavigationView.setSelectedItemId(R.id.navigation_notifications);
            } else if (action.equals("manage")) {
                bottomNavigationView.setSelectedItemId(R.id.navigation_devices);
            }
        }
    }

    public void unregisterAllReceiver() {
        // Each receiver is unregistered and the list is then emptied, so a second call finds
        // nothing to do.
        for (BroadcastReceiver broadcastReceiver : broadcastReceiverList) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiverList.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter sees the item first, then the default handling decides the return value.
        basePagePresenter.onOptionsItemSelected(item);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so the presenter alone decides whether to close
        // the drawer, step back from a detail view or leave.
        basePagePresenter.onBackPressed();
    }

    private void initView() {
        setSupportActionBar(mToolbar);
        UiUtils.setToolbarPadding(this, mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Navbar Hamberger Icon
        setUpActionbarToggle();

        //Menu
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        // The listener is attached before the dashboard is selected so that this first selection
        // already asks the presenter to show the dashboard fragment.
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        bottomNavigationView.setSelectedItemId(R.id.navigation_dashboard);

        //drawer
        drawerAdapter = new DrawerAdapter(this, getResources().getStringArray(R.array.drawer_menu));
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(drawerAdapter);
        basePagePresenter.bindDrawerListClickEvent();

        nasHeaderGroupItems = new ArrayList<>();
        // The signed-in server's id is stored under the same key that loginSuccess overwrites when
        // the user switches to another server.
        ApplicationController.getInstance().getStoreMap().put("now_login_qcl_server", getIntent().getStringExtra("now_login_qcl_server"));
        // False means a first fill of the header with no refresh of the tabs. loginSuccess passes
        // true instead.
        basePagePresenter.prepareNasHeaderData(getIntent().getStringExtra("now_login_qcl_server"), false);
        headerNasListAdapter = new HeaderNasListAdapter(this, nasHeaderGroupItems);
        headerNasListAdapter.setOnItemClickListener(new HeaderNasListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QCL_Server server) {
                // A tap on a server in the header list starts a login to it. Success returns
                // through loginSuccess.
                basePagePresenter.loginNAS(BasePageActivity.this, server);
            }
        });
        nasListView.setAdapter(headerNasListAdapter);
        basePagePresenter.setSelectDeviceNameInDashboard(getString(R.string.all));

        findViewById(R.id.img_logout).setOnClickListener(view -> showLogoutConfirmationDialog());
    }

    public void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
    }

    @Override
    public void setToolbarTitle(String title) {
        txtToolBarTitle.setText(title);
    }

    @Override
    public void setToolbarSubtitle(String subtitle) {
        txtToolBarSubtitle.setText(subtitle);
        // The status circle is hidden for an empty subtitle or for the "all" text. Any other
        // subtitle leaves the circle as it was and does not make it visible.
        if (TextUtils.isEmpty(subtitle) || subtitle.equals(getString(R.string.all))) {
            statusCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToolbarStatusCircle(int visibility) {
    }

    @Override
    public void showLogoutConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Back presses and touches outside the dialog are both blocked, so only OK or Cancel
        // closes it.
        builder.setCancelable(false);
        builder.setTitle(String.format(getString(R.string.confirm_to_logout), getString(R.string.app_name)));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                basePagePresenter.doLogout();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void setSelectDeviceIDinWidgetDetailsLogs(int deviceID) {
        basePagePresenter.setSelectDeviceIDinWidgetDetailsLogs(deviceID);
    }

    @Override
    public void switchWidgetDetailsFragment(final Widget widget, int selectWidgetPosition) {
        basePagePresenter.switchWidgetDetailsFragment(widget, false);

        this.selectWidgetPosition = selectWidgetPosition;
        // The widget's first device id becomes the selected device for the details screen.
        basePagePresenter.setSelectDeviceIDinWidgetDetails(Integer.valueOf(widget.getWidgetDeviceID(0)));
        // True animates the toolbar icon toward its back-arrow form while the details screen is
        // showing.
        animateDrawerIndicator(true);
    }

    @Override
    public void switchWidgetDetailsFragmentForLog(Device device) {
        // The Widget overload of this method dismisses the dialog shown here, so the two calls are
        // meant to run as a pair around the sensor request.
        showLoadingDialog();
        basePagePresenter.setSelectDeviceIDinWidgetDetailsLogs(device.getDeviceID());
        basePagePresenter.getSensors(device);
    }

    @Override
    public void switchWidgetDetailsFragmentForLog(Widget widget) {
        dismissLoadingDialog();
        basePagePresenter.switchWidgetDetailsFragment(widget, true);
        animateDrawerIndicator(true);
    }

    @Override
    public void switchNotificationDetailsFragment(NotificationData notificationData, String title) {
        basePagePresenter.switchNotificationDetailsFragment(notificationData, title);
    }

    @Override
    public void switchAlertDetailsFragment(Alert alert) {
        basePagePresenter.switchAlertDetailsFragment(alert);
    }

    @Override
    public void switchNotificationSearchFragment(String tag) {
        basePagePresenter.switchNotificationSearchFragment(tag);
    }

    @Override
    public void switchAlertFragment() {
        basePagePresenter.switchAlertFragment();
    }

    @Override
    public void switchBackDashboardFragment() {
        // The custom title view is put back with the dashboard title, and its subtitle is taken
        // from the presenter's selected device name.
        addViewInToolbar(getString(R.string.nav_dashboard));
        basePagePresenter.switchMainFragment(R.id.navigation_dashboard);
        // Restores the widget position saved when the details screen was opened.
        basePagePresenter.setWidgetView(selectWidgetPosition);

        animateDrawerIndicator(false);
    }

    @Override
    public void switchBackDevicesFragment() {
        basePagePresenter.switchMainFragment(R.id.navigation_devices);

        animateDrawerIndicator(false);
    }

    @Override
    public void switchBackNotificationFragment() {
        // The notifications tab uses the plain toolbar title, so the custom view is taken out.
        removeViewInToolbar(getString(R.string.nav_notifications));
        basePagePresenter.switchMainFragment(R.id.navigation_notifications);

        animateDrawerIndicator(false);
        // Reads the field directly, so the notifications fragment is expected to have been created
        // already by getNotificationsFragment.
        notificationsFragment.setHasOptionsMenu(true);
    }

    @Override
    public BasePageFragment getNowFragment() {
        return nowFragment;
    }

    @Override
    public DrawerLayout getDrawer() {
        return drawer;
    }

    @Override
    public DashboardFragment getDashboardFragment() {
        if (dashboardFragment == null) {
            dashboardFragment = new DashboardFragment();
        }
        return dashboardFragment;
    }

    @Override
    public DevicesFragment getDevicesFragment() {
        if (devicesFragment == null) {
            devicesFragment = new DevicesFragment();
        }
        return devicesFragment;
    }

    @Override
    public NotificationsFragment getNotificationsFragment() {
        if (notificationsFragment == null) {
            notificationsFragment = new NotificationsFragment();
        }
        return notificationsFragment;
    }

    @Override
    public WidgetDetailsFragment getWidgetDetailsFragment(boolean remove) {
        // True builds a new fragment and drops the old one. False returns whatever is stored,
        // which is null if none has been built yet. The same rule holds for the getters below that
        // take remove.
        if (remove) {
            widgetDetailsFragment = new WidgetDetailsFragment();
        }
        return widgetDetailsFragment;
    }

    @Override
    public NotificationDetailFragment getNotificationDetailFragment(boolean remove) {
        if (remove) {
            notificationDetailFragment = new NotificationDetailFragment();
        }
        return notificationDetailFragment;
    }

    @Override
    public AlertFragment getAlertFragment(boolean remove) {
        if(remove){
            alertFragment = new AlertFragment();
        }
        return alertFragment;
    }

    @Override
    public AlertDetailFragment getAlertDetailFragment(boolean remove) {
        if (remove) {
            alertDetailFragment = new AlertDetailFragment();
        }
        return alertDetailFragment;
    }

    @Override
    public NotificationSearchFragment getNotificationSearchFragment(boolean remove) {
        if (remove) {
            notificationSearchFragment = new NotificationSearchFragment();
        }
        return notificationSearchFragment;
    }

    @Override
    public boolean getNowAnimateState() {
        return nowAnimateState;
    }

    @Override
    public boolean isLogNow() {
        // The cast runs only after the fragment has reported itself as the widget details
        // fragment, and it yields true only when that fragment is also in its log mode.
        return (nowFragment.isWidgetDetailsFragment() && ((WidgetDetailsFragment) nowFragment).isLogNow());
    }

    @Override
    public int getSelectWidgetPosition() {
        return selectWidgetPosition;
    }

    @Override
    public void openDrawer(int drawerGravity) {
        drawer.openDrawer(drawerGravity);
    }

    @Override
    public void closeDrawer(int drawerGravity) {
        if (drawer.isDrawerOpen(drawerGravity)) { //close drawer when selected the view in drawer
            drawer.closeDrawer(drawerGravity);
        }
    }

    @Override
    public void setNasHeaderInfo(String name, String ip) {
        headerAccount.setText(name);
        // The loopback address is replaced by the cloud-link text instead of being shown. The ip
        // argument must be non-null, since equals is called on it.
        if (ip.equals("127.0.0.1")) {
            headerIP.setText(getString(R.string.str_connect_via_cloudlink));
        } else {
            headerIP.setText(ip);
        }
    }

    @Override
    public void setNasHeaderGroupItems(NasHeaderGroupItem item, boolean refresh) {
        // The header always ends up with exactly one group, the given item.
        nasHeaderGroupItems.clear();
        nasHeaderGroupItems.add(item);

        if (refresh) {
            // On refresh the header group is collapsed, the drawer is closed and the dashboard tab
            // is selected. The dashboard is then reloaded, built first if needed, while devices
            // and notifications are refreshed only if they already exist.
            nasListView.collapseGroupWithAnimation(0);
            drawer.closeDrawer(GravityCompat.START);
            bottomNavigationView.setSelectedItemId(R.id.navigation_dashboard);

            getDashboardFragment().refreshDashboard();
            if(devicesFragment!=null){
                devicesFragment.refreshDevice();
            }
            if(notificationsFragment!=null){
                notificationsFragment.refreshNotification();
            }
        }
    }

    @Override
    public void postSwitchFragment(BasePageFragment targetFragment) {
        // The presenter reports which fragment it has just shown, and later decisions here read
        // that value through nowFragment.
        nowFragment = targetFragment;
    }

    @Override
    public void loginSuccess(QCL_Server server) {
        // Unlike the first fill in initView, the header is rebuilt for the new server with refresh
        // set to true.
        ApplicationController.getInstance().getStoreMap().put("now_login_qcl_server", server.getUniqueID());
        basePagePresenter.prepareNasHeaderData(server.getUniqueID(), true);
    }

    @Override
    public void loginFail() {
        // unuse
    }

    @Override
    public void setDrawerListOnClick(boolean enable) {
        // False installs nothing and leaves any listeners from an earlier call in place.
        if (enable) {
            nasListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    nasHeaderGroupItems.get(groupPosition).isExpand = true;
                    headerNasListAdapter.notifyDataSetChanged();

                    // While a header group is expanded, the drawer menu list is hidden so the
                    // expanded list has the space. Collapsing shows the menu again.
                    drawerList.setVisibility(View.GONE);
                }
            });

            nasListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    nasHeaderGroupItems.get(groupPosition).isExpand = false;
                    headerNasListAdapter.notifyDataSetChanged();

                    drawerList.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void showDeviceListDialog(int defaultDevice, int jumpWidgetType) {
        // Kept in a field so onConfigurationChanged can resize it. The last argument decides
        // whether the dialog offers its dashboard option, and that holds only when the dashboard
        // is showing.
        deviceListDialog = new DeviceListDialog(getContext(), defaultDevice, jumpWidgetType, nowFragment.isDashboardFragment());
        deviceListDialog.show(new DeviceListDialog.OnDeviceListDialogClickCallback() {
            @Override
            public void onPositiveButtonClick(Device device) {
                basePagePresenter.handleDeviceResult(device);
            }

            @Override
            public void onNegativeButtonClick() {

            }

            @Override
            public void onDefaultButtonClick() {
                // The default button acts only on the dashboard. It resets the subtitle to "all",
                // which also hides the status circle, sets the device id to -1 and reloads the
                // main dashboard.
                if(nowFragment.isDashboardFragment()){
                    setToolbarSubtitle(getString(R.string.all));
                    basePagePresenter.setSelectDeviceIDinDashboard(-1);

                    ((DashboardFragment) nowFragment).getMainDashboard();
                }
            }
        });
    }

    @Override
    public void intentToDeviceListActivity(int defaultDevice, int jumpWidgetType) {
        Intent intent = new Intent();
        intent.setClass(getContext(), DeviceListActivity.class);
        intent.putExtra("selectDeviceID", defaultDevice);
        intent.putExtra("widgetType", jumpWidgetType);
        intent.putExtra("showDashboardBtn", nowFragment.isDashboardFragment());
        // The chosen device or dashboard button comes back through the SELECT_DEVICE case of
        // onActivityResult.
        startActivityForResult(intent, SELECT_DEVICE);
    }

    @Override
    public void intentToSettingActivity() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void intentToServerLogin(Intent intent) {
        startActivity(intent);
        // This activity is finished after starting the login screen, so it is not left behind on
        // the back stack. Its onDestroy then disconnects the sockets.
        finish();
    }

    @Override
    public void resetSocket() {
        basePagePresenter.resetSocket();
    }

    @Override
    public void subscribe(String item) throws JSONException {
        basePagePresenter.subscribe(item);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (deviceListDialog != null) { // control dialog size by window size changing
            deviceListDialog.setDialogHeight();
        }

        if (menuShowing) {  // background color issue when chang window size
            // After a 300 ms delay the dim is cleared and applied again at 70, once the new window
            // size has taken effect.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiUtils.clearBackgroundDim(BasePageActivity.this);
                    UiUtils.applyBackgroundDim(BasePageActivity.this, 70F);
                }
            }, 300);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LoginUtil.REQUEST_CODE_LOGIN_QRM:
                basePagePresenter.setLoginResult(requestCode, resultCode, data);
                break;
            case 600:
                if (data != null) {
                    basePagePresenter.handleQueryResult(data);
                }
                break;
            case FROM_ALERT_DETAIL:
                // A saved or deleted alert (RESULT_OK) leaves the alert detail, if it is showing.
                // Any other fragment stays as it is.
                if (resultCode == RESULT_OK && nowFragment.isAlertDetailFragment()) {
                    basePagePresenter.onBackPressed();
                }
                break;
            case SELECT_DEVICE:
                if (data != null) {
                    // A returned intent carries the chosen device. An empty result with
                    // BACK_TO_MAIN_DASHBOARD instead means the dashboard button was pressed, and
                    // that is acted on only while the dashboard is showing.
                    Device selectDevice = (Device) data.getSerializableExtra("select_device");
                    basePagePresenter.handleDeviceResult(selectDevice);
                } else {
                    if (resultCode == BACK_TO_MAIN_DASHBOARD) {//from device list dashboard button
                        if (nowFragment.isDashboardFragment()) {
                            basePagePresenter.backToMainDashboard();
                        }
                    }
                }
                break;
            case DEVICE_MANAGEMENT:
                // Only result code 4 with data acts here. The presenter first records the fragment
                // being left and single-dashboard mode, then shows the dashboard fragment with the
                // arrow icon, and only then receives the device. The bottom tab selection itself
                // is not changed here.
                if (resultCode == 4 && data != null) {
                    Device selectDevice = (Device) data.getSerializableExtra("device");

                    basePagePresenter.setFromFragment(nowFragment);
                    basePagePresenter.setIsSingleDashboardNow(true);

                    basePagePresenter.switchMainFragment(R.id.navigation_dashboard);
                    animateDrawerIndicator(true);

                    basePagePresenter.handleDeviceResult(selectDevice);
                }
                break;
        }
    }


    @Override
    public void setUpActionbarToggle() {
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                // The open and closed callbacks keep nowAnimateState in step with the drawer, so
                // animateDrawerIndicator will not animate an icon the drawer has already moved.
                nowAnimateState = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                nowAnimateState = false;
            }
        };
        drawer.addDrawerListener(toggle);

        // Draws the icon to match the drawer's current open or closed state.
        toggle.syncState();
    }

    @Override
    public void removeActionbarToggle() {
        // Only the listener is removed. The toggle object stays, so animateDrawerIndicator can
        // still drive its icon.
        drawer.removeDrawerListener(toggle);
    }

    @Override
    public void setActionbarMoreOptionVisible(boolean b) {
        //un use
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            basePagePresenter.switchMainFragment(item.getItemId());
            // Returning true lets the tapped tab show as selected.
            return true;
        }
    };

    private View.OnClickListener onActionBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            basePagePresenter.onActionBarClick();
        }
    };


    public void showLoadingDialog() {
        // Each call replaces the stored dialog, so dismissLoadingDialog closes only the most
        // recent one.
        dialog = ProgressDialog.show(this, "", this.getString(R.string.loading), true);
    }

    public void dismissLoadingDialog() {
        dialog.dismiss();
    }

    public void addViewInToolbar(String title) {
        // The subtitle defaults to the device name the presenter has selected for the dashboard.
        addViewInToolbar(title, basePagePresenter.getSelectDeviceNameInDashboard());
    }

    public void addViewInToolbar(String title, String subTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The layout is inflated once and then reused, with the same click listener each time.
        if (toolBarCustomView == null) {
            toolBarCustomView = getLayoutInflater().inflate(R.layout.toolbar_custom_view, null);//get layout view、inside layout view to set view be listed in toolbar, like textview.

            txtToolBarTitle = toolBarCustomView.findViewById(R.id.txt_actionbar_title);
            txtToolBarSubtitle = toolBarCustomView.findViewById(R.id.txt_actionbar_subtitle);
            divider = toolBarCustomView.findViewById(R.id.divider);
            navExpand = toolBarCustomView.findViewById(R.id.nav_expand);
            statusCircle = toolBarCustomView.findViewById(R.id.status_circle);

            toolBarCustomView.setOnClickListener(onActionBarClickListener);
        }
        // A view may have only one parent, so it is detached before being added again. Without
        // this, addView would throw IllegalStateException when the toolbar already holds it.
        if (toolBarCustomView.getParent() != null) {
            ((ViewGroup) toolBarCustomView.getParent()).removeView(toolBarCustomView);
        }

        txtToolBarTitle.setText(title);
        txtToolBarSubtitle.setText(subTitle);

        mToolbar.addView(toolBarCustomView);
    }

    @Override
    public void removeViewInToolbar(String title) {
        // Expects addViewInToolbar to have inflated the custom view first. The default title is
        // turned back on so the given title shows.
        if (toolBarCustomView.getParent() != null) {
            ((ViewGroup) toolBarCustomView.getParent()).removeView(toolBarCustomView);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        mToolbar.setTitle(title);
    }

    public void intentAboutActivity() {
        Intent intent = new Intent();
        intent.setClass(getContext(), AboutCommActivity.class);
        // Expects a selected session. Its server is passed on to the about screen.
        intent.putExtra("server", CommonResource.selectedSession.getServer());
        startActivity(intent);
    }

    public void intentDownloadFolderActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, the file manager is opened only after permission is granted, in
            // onRequestPermissionsResult with the same request code 1. Older versions open it
            // directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), FileManagerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty or denied result opens nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(getContext(), FileManagerActivity.class);
                startActivity(intent);
            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void animateDrawerIndicator(boolean reverse) {
        // check nowAnimateStatus to avoid double animation status in same time.
        if (nowAnimateState == reverse) {
            return;
        }

        nowAnimateState = reverse;
        ValueAnimator anim;
        if (reverse) {
            anim = ValueAnimator.ofFloat(0, 1);
        } else {
            anim = ValueAnimator.ofFloat(1, 0);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float slideOffset = (Float) valueAnimator.getAnimatedValue();
                toggle.onDrawerSlide(drawer, slideOffset);
            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
    }
}
