/*
 * Shows the details of one notification passed in the fragment arguments. onCreateView creates the
 * presenter, then initView reads the notification and its type and asks the presenter for the
 * detail rows. Those rows arrive in setDetailList and become a NotificationDetailAdapter. The more
 * menu opens a popup whose entries either go back to the presenter (edit alert, view logs) or open
 * device management directly. The remaining view callbacks show or dismiss a progress dialog, hand
 * a device to the activity's log page or show a toast.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.adapter.NotificationDetailAdapter;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.model.NotificationDetail;
import com.zendavel.mobile.qrmplus.presenter.NotificationDetailPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.NotificationDetailPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.NotificationDetailView;
import com.zendavel.mobile.qrmplus.view.OnMenuClick;

import java.util.ArrayList;

public class NotificationDetailFragment extends BasePageFragment implements NotificationDetailView {
    private View baseView;
    private NotificationData notificationData;
    private String type;
    private RecyclerView detailList;
    private Context context;
    private NotificationDetailPresenter notificationDetailPresenter;
    public static final String SELECT_DATA = "select_data";
    public static final String DATA_TYPE = "data_type";
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is stored as context and returned by the getContext override, so getContext
        // returns null until onCreateView runs.
        context = getActivity();
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.activity_notification_detall, null, false);
        }
        // The presenter must exist before initView, which asks it for the detail data at once.
        notificationDetailPresenter = new NotificationDetailPresenterImpl(context, this);
        removeViewInToolbar(getString(R.string.details));
        setHasOptionsMenu(true);
        getBasePageActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        return baseView;
    }

    private void initView() {
        // The arguments must carry a Serializable NotificationData under SELECT_DATA and a type
        // string under DATA_TYPE; the type is later handed to the detail adapter.
        notificationData = (NotificationData) getArguments().getSerializable(SELECT_DATA);
        type = getArguments().getString(DATA_TYPE);
        detailList = (RecyclerView) baseView.findViewById(R.id.detail_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        detailList.setLayoutManager(linearLayoutManager);
        notificationDetailPresenter.getDetailData(notificationData);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setDetailList(ArrayList<NotificationDetail> notificationDetailArrayList) {
        // A new adapter is set for each result, built from the notification read in initView plus
        // the returned detail rows.
        detailList.setAdapter(new NotificationDetailAdapter(context, notificationData, notificationDetailArrayList, type));
    }

    @Override
    public void switchLogMode(Device device) {
        ((BasePageActivity) context).switchWidgetDetailsFragmentForLog(device);
    }

    @Override
    public void onGetDeviceFail(String message) {
        showToast(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notification_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            removeViewInToolbar(getString(R.string.details));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The popup anchors on the toolbar view for the more item. One of its flags is true
            // only when the notification's alert setting ID is non-empty (TextUtils.isEmpty also
            // treats null as empty). The chosen entry comes back through OnMenuClick.
            case R.id.menu_more:
                View menuItemView = getActivity().findViewById(R.id.menu_more); // SAME
                // ID
                // AS
                // MENU
                // ID
                UiUtils.showPopupMenu(getActivity(), menuItemView, true, true, false, !TextUtils.isEmpty(notificationData.getAlertSettingID()), false, false, new OnMenuClick() {
                    @Override
                    public void onAddAlertClick() {
                    }

                    @Override
                    public void onEditAlertClick() {
                        notificationDetailPresenter.getAlertSetting(notificationData);
                    }

                    @Override
                    public void onViewLogsClick() {
                        notificationDetailPresenter.getDeviceBeforeViewLog(String.valueOf(notificationData.getDeviceID()));
                    }

                    @Override
                    public void onViewRawDataClick() {

                    }

                    @Override
                    public void onDeleteAlertClick() {

                    }

                    @Override
                    public void onManageClick() {
                        // Device management is opened directly with the notification's device ID,
                        // without going through the presenter.
                        UiUtils.showDeviceManagement(context, notificationData.getDeviceID());
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showLoading(int progressStatus) {
        if (progressStatus == 0) {
            dialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
