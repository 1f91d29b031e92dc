/*
 * Shows a device picker in an AlertDialog. show() builds the views in a loading state and asks a
 * DeviceListPresenterImpl for devices, and the presenter answers through the DeviceListView
 * methods setDeviceList, setDeviceFail and setQueryDeviceList. setDeviceList swaps the spinner for
 * the list and creates the adapter. The search controls later reuse that adapter to switch between
 * the full list kept in devices and filtered results. A choice reaches the caller through
 * OnDeviceListDialogClickCallback, from a tapped row, the positive button or the default button.
 * show() must run first, since every view field and the dialog itself are created there.
 */
package com.zendavel.mobile.qrmplus.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.adapter.DeviceListAdapter;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.presenter.DeviceListPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceListPresenterImpl;
import com.zendavel.mobile.qrmplus.view.DeviceListView;

public class DeviceListDialog implements DeviceListView {

    private Context context;
    private RelativeLayout titleBar, searchBar, footerView, noDeviceLayout, noResultLayout;
    private Button negativeBtn, positiveBtn, defaultBtn;
    private AlertDialog alertDialog;
    private OnDeviceListDialogClickCallback onDeviceListDialogClickCallback;
    private RecyclerView deviceList;
    private DeviceListAdapter deviceListAdapter;
    /**
     * Last row tapped; it stays null until a row is tapped, so the positive button can report
     * null.
     */
    private Device selectedDevice;
    private ProgressBar progressBar;
    /**
     * Full unfiltered list from the presenter, put back into the adapter whenever search is
     * cleared or closed.
     */
    private Devices devices;
    private SearchView searchView;
    private TextView searchTest;
    private DeviceListPresenter deviceListPresenter;
    /**
     * Id of the currently chosen device, or -1 for none; it is passed to the adapter and decides
     * whether the default button may appear.
     */
    private int selectDeviceID;
    private boolean showDefaultBtn;
    /**
     * Passed unchanged to the presenter's getDeviceList call.
     */
    private int widgetType;
    private ImageButton searchButton, backButton;

    /**
     * Leaves the loading state: hides the spinner, shows the title bar, list and footer, and keeps
     * the search bar closed. A fresh adapter is built over devices on each call.
     */
    @Override
    public void setDeviceList(Devices devices) {
        this.devices = devices;
        progressBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);

        // The default button appears only when a device is already chosen and the caller asked for
        // it; e.g. id 5 with showDefaultBtn true shows it, while id -1 leaves it invisible as
        // show() set it.
        if (selectDeviceID != -1 && showDefaultBtn) {
            defaultBtn.setVisibility(View.VISIBLE);
        }

        // This adapter is the one the search listeners and setQueryDeviceList update later.
        deviceListAdapter = new DeviceListAdapter(context, devices, selectDeviceID, 10, true);
        deviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Device device) {
                selectedDevice = device;
                // delay close dialog
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceListDialogClickCallback.onPositiveButtonClick(selectedDevice);
                        alertDialog.dismiss();
                    }
                }, 250);
            }
        });
        deviceList.setAdapter(deviceListAdapter);

        // Back and outside-touch cancellation were blocked in show() while loading; they are
        // allowed again once a list is on screen.
        alertDialog.setCancelable(true);

        // An empty full list shows the no-device layout; the no-result layout is kept for empty
        // search results.
        if (devices.getDatas().size() == 0) {
            //no device found on setting
            noDeviceLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        } else {
            //use QRM + & device list has values
            noDeviceLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the presenter's error text as a long toast and closes the dialog, so the loading state
     * is not left on screen.
     */
    @Override
    public void setDeviceFail(String e) {
        Toast.makeText(context, e, Toast.LENGTH_LONG).show();
        alertDialog.dismiss();
    }

    /**
     * Replaces the adapter's rows with a filtered result without touching devices, so the full
     * list can still be restored. It needs setDeviceList to have run first, because the adapter is
     * created there.
     */
    @Override
    public void setQueryDeviceList(Devices devices) {
        deviceListAdapter.updateData(devices);

        // Here an empty result means the query matched nothing, so the no-result layout is shown
        // instead of the no-device one.
        if (devices.getDatas().size() == 0) {
            //no device found on setting
            noDeviceLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            //use QRM + & device list has values
            noDeviceLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the dialog's outcome; onNegativeButtonClick is not called by this class, because
     * the negative button only dismisses.
     */
    public interface OnDeviceListDialogClickCallback {
        void onPositiveButtonClick(Device selectedDevice);

        void onNegativeButtonClick();

        void onDefaultButtonClick();
    }

    /**
     * A selectDeviceID of -1 means nothing is chosen. widgetType is forwarded to the presenter,
     * and showDefaultBtn allows the default button when a device is chosen.
     */
    public DeviceListDialog(Context context, int selectDeviceID, int widgetType, boolean showDefaultBtn) {
        this.context = context;
        this.selectDeviceID = selectDeviceID;
        this.widgetType = widgetType;
        this.showDefaultBtn = showDefaultBtn;
    }

    public void show(OnDeviceListDialogClickCallback onDeviceListDialogClickCallback) {
        this.onDeviceListDialogClickCallback = onDeviceListDialogClickCallback;
        // The view is inflated with a null root because the AlertDialog supplies the parent.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NoTitleDialog);
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_device_list, null);
        positiveBtn = (Button) dialogView.findViewById(R.id.positive_btn);
        negativeBtn = (Button) dialogView.findViewById(R.id.negative_btn);
        defaultBtn = (Button) dialogView.findViewById(R.id.default_btn);
        noDeviceLayout = (RelativeLayout) dialogView.findViewById(R.id.no_device_layout);
        noResultLayout = (RelativeLayout) dialogView.findViewById(R.id.no_result_layout);
        titleBar = (RelativeLayout) dialogView.findViewById(R.id.title_bar);
        searchBar = (RelativeLayout) dialogView.findViewById(R.id.search_bar);
        footerView = (RelativeLayout) dialogView.findViewById(R.id.footer_view);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
        // Loading state: the title bar, footer, default button and list stay laid out but hidden
        // (INVISIBLE), the search bar is removed (GONE), and only the spinner shows.
        titleBar.setVisibility(View.INVISIBLE);
        searchBar.setVisibility(View.GONE);
        footerView.setVisibility(View.INVISIBLE);
        defaultBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        searchButton = (ImageButton) dialogView.findViewById(R.id.search_btn);
        backButton = (ImageButton) dialogView.findViewById(R.id.back_btn);
        searchView = (SearchView) dialogView.findViewById(R.id.search);
        searchViewSetting();
        deviceList = (RecyclerView) dialogView.findViewById(R.id.list);
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        deviceList.setVisibility(View.INVISIBLE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports whichever row was tapped last, or null if none was.
                onDeviceListDialogClickCallback.onPositiveButtonClick(selectedDevice);
                alertDialog.dismiss();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the callback is not told.
                alertDialog.dismiss();
            }
        });
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeviceListDialogClickCallback.onDefaultButtonClick();
                alertDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        // Set after show() so the loading dialog cannot be cancelled by back or an outside touch
        // until setDeviceList re-enables it.
        alertDialog.setCancelable(false);

        // Runs after show() so the dialog exists. The presenter is created last, so even an answer
        // delivered during getDeviceList finds every view and the dialog already set up.
        setDialogHeight();
        deviceListPresenter = new DeviceListPresenterImpl(this);
        deviceListPresenter.getDeviceList(false, widgetType);
    }

    private void searchViewSetting() {
        // Finds the SearchView's internal text field and close button by their framework id names
        // through getIdentifier, then colours the query text white and the hint with the
        // disabled-text colour.
        int searchIconEditId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchTest = (TextView) searchView.findViewById(searchIconEditId);
        searchTest.setTextColor(Color.WHITE);
        searchTest.setHintTextColor(context.getResources().getColor(R.color.color_dialog_text_disable_color));
        int searchIconCloseId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);

        // Close button
        ImageView closeButton = (ImageView) searchView.findViewById(searchIconCloseId);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //first click clears the search, second click closes it
                if (searchTest.getText().toString().isEmpty()) {
                    searchBar.setVisibility(View.GONE);
                    titleBar.setVisibility(View.VISIBLE);
                } else {
                    searchTest.setText("");
                }

                // In both cases the adapter goes back to the full devices list.
                deviceListAdapter.updateData(devices);
            }
        });
        // Opening search swaps the title bar for the search bar and expands the SearchView so its
        // field is ready for typing.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBar.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                searchView.setIconified(false);
                searchView.setQueryHint(context.getString(R.string.search));
            }
        });

        // Back closes search, clears the query and restores the full list, the same end state as
        // the close button's second click.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBar.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
                searchTest.setText("");
                deviceListAdapter.updateData(devices);
            }
        });

        // Submit and every text change both filter the full devices list through the presenter
        // with a lower-cased query, e.g. typing "NAS" sends "nas". Returning false leaves the
        // SearchView's own default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                deviceListPresenter.queryDeviceList(devices, s.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                deviceListPresenter.queryDeviceList(devices, s.toLowerCase());
                return false;
            }
        });
    }

    /**
     * Sizes the list to 70% of screen height minus the search bar's and footer's layout heights.
     * For example, a 2000 px screen gives 1400, and with 140 px bars the list gets 1400 - 140 -
     * 140 = 1120 px. The cast requires the list's parent to be a LinearLayout. Does nothing before
     * show() creates the dialog.
     */
    public void setDialogHeight() {
        if (alertDialog != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceList.getLayoutParams();
            int heightPixels = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);
            params.height = heightPixels - searchBar.getLayoutParams().height - footerView.getLayoutParams().height;
            deviceList.setLayoutParams(params);
        }
    }
}
