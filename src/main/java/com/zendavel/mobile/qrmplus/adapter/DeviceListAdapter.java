/*
 * Shows a Devices collection in a RecyclerView, with an optional header row that counts all
 * devices, followed by one row for each Device. A DeviceListRowViewPresenterlmpl fills each row,
 * driving each DeviceListHolder through the DeviceListRowView calls for hostname, IP, info,
 * status, icon, selection mark and click handlers. A row tap goes through DeviceSelected to the
 * presenter, which can call getDeviceInfo back on the holder to store the new selection, notify
 * the item listener and redraw. The more button opens a popup whose manage and view-logs actions
 * open device management or the log view.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceListRowViewPresenterlmpl;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.DeviceListRowView;
import com.zendavel.mobile.qrmplus.view.OnMenuClick;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; the header can occupy only position 0.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Row modes handed to the row presenter at construction; this class never branches on them
     * itself.
     */
    public static final int MODE_SELECT = 10;
    public static final int MODE_OPTION = 11;

    private Context context;
    private Devices devices;
    /**
     * Device ID of the selected row, with -1 meaning none; getDeviceInfo turns -1 into a null
     * device for the item listener.
     */
    private int selectDeviceID = -1;
    private int mode;
    private boolean showHeader;
    private OnItemClickListener onItemClickListener;
    private OnMenuItemClickListener onMenuItemClickListener;

    private DeviceListRowViewPresenterlmpl deviceListRowViewPresenterlmpl;

    public DeviceListAdapter(Context context, Devices devices, int selectDeviceID, int mode, boolean showHeader) {
        this.context = context;
        this.devices = devices;
        this.selectDeviceID = selectDeviceID;
        this.mode = mode;
        this.showHeader = showHeader;
        this.deviceListRowViewPresenterlmpl = new DeviceListRowViewPresenterlmpl(context, mode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device_header, parent, false);
            return new HeaderHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device_list, parent, false);
        return new DeviceListHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The header exists only when showHeader is true, so with it off, position 0 is an
        // ordinary device row.
        if (position == 0 && showHeader)
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_ITEM) {
            DeviceListHolder hodler = (DeviceListHolder) holder;
            // Adapter positions count the header, so device indexes are shifted down by one; with
            // a header, position 3 shows the device at index 2.
            int currentPosition = position;
            if (showHeader)
                currentPosition -= 1;
            Device device = devices.getDatas().get(currentPosition);
            deviceListRowViewPresenterlmpl.onBindDeviceListRowViewPosition(hodler, device, selectDeviceID);
        } else if (getItemViewType(position) == TYPE_HEADER) {
            HeaderHolder hodler = (HeaderHolder) holder;
            // The header text formats the all_devices string resource with the total device count.
            hodler.textView.setText(String.format(context.getResources().getString(R.string.all_devices), devices.getDatas().size()));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the header: 5 devices with showHeader give 6 rows, and
        // without it 5. An empty list with a header still shows the header alone.
        return devices.getDatas().size() + (showHeader ? 1 : 0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Replaces the whole collection and redraws every row, including the header count.
     */
    public void updateData(Devices devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Device device);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String name, Device device);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public View mView;
        public TextView textView;


        public HeaderHolder(View mView) {
            super(mView);
            this.mView = mView;
            textView = (TextView) mView.findViewById(R.id.text);
        }

    }

    public class DeviceListHolder extends RecyclerView.ViewHolder implements DeviceListRowView {
        private View mView;
        private ImageView imgDevice;
        private TextView txtTitle;
        private TextView txtIP;
        private TextView txtInfo;
        private TextView txtStatus;
        private ImageView imgStatus;
        private ImageButton btnMore;
        private LinearLayout background;

        public DeviceListHolder(View mView) {
            super(mView);
            this.mView = mView;
            this.imgDevice = (ImageView) mView.findViewById(R.id.img_device);
            this.txtTitle = (TextView) mView.findViewById(R.id.txt_title);
            this.txtIP = (TextView) mView.findViewById(R.id.txt_ip);
            this.txtInfo = (TextView) mView.findViewById(R.id.txt_info);
            this.txtStatus = (TextView) mView.findViewById(R.id.txt_status);
            this.imgStatus = (ImageView) mView.findViewById(R.id.img_status);
            this.btnMore = (ImageButton) mView.findViewById(R.id.btn_more);
            this.background = (LinearLayout) mView.findViewById(R.id.background);
        }

        /**
         * Called back with the chosen device and its id. The id becomes the new selection, the
         * listener gets the device, or null when the id is -1, and every row is rebound so the
         * selection mark moves. The item listener must be set before this runs.
         */
        @Override
        public void getDeviceInfo(Device device, int id) {
            selectDeviceID = id;
            Device selectDevice = selectDeviceID == -1 ? null : device;
            onItemClickListener.onItemClick(selectDevice);
            notifyDataSetChanged();
        }

        @Override
        public void setHostName(String hostName) {
            this.txtTitle.setText(hostName);
        }

        @Override
        public void setIP(String modelName) {
            this.txtIP.setText(modelName);
        }

        @Override
        public void setInfo(String version) {
            this.txtInfo.setText(version);
        }

        /**
         * Takes a resource id rather than a color value, since it is passed to
         * setBackgroundResource.
         */
        @Override
        public void setBackground(int color) {
            this.background.setBackgroundResource(color);
        }

        @Override
        public void setSelected(boolean isSelected) {
            this.imgStatus.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        /**
         * Unlike setBackground, this color is an actual color value passed to setTextColor.
         */
        @Override
        public void setStatus(String status, int color) {
            this.txtStatus.setText(status);
            txtStatus.setTextColor(color);
        }

        @Override
        public void showOptionButton(boolean isShow) {
            this.btnMore.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showStatus(boolean isShow) {
            this.txtStatus.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setDeviceIcon(int modelId) {
            this.imgDevice.setImageResource(modelId);
        }

        @Override
        public void setOptionButtonOnClickEvent(Device device) {
            this.btnMore.setOnClickListener(new MoreOptionsClicked(device));
        }

        /**
         * The holder is stored as the row's tag, and this same row view is what DeviceSelected
         * later passes to the presenter's getSelectDevice.
         */
        @Override
        public void setItemOnclickEvent(DeviceListRowView holder, Device device) {
            itemView.setTag(holder);
            itemView.setOnClickListener(new DeviceSelected(device));
        }
    }

    /**
     * Listener for a row's more button, tied to the device the row showed when the presenter set
     * it.
     */
    private class MoreOptionsClicked implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
        Device device;

        public MoreOptionsClicked(Device device) {
            this.device = device;
        }

        @Override
        public void onClick(View view) {
            // The context is cast to Activity here and to BasePageActivity for view logs, so the
            // adapter must be built with such an activity. Of the menu callbacks, only manage and
            // view logs do anything.
            UiUtils.showPopupMenu((Activity) context, view, true, true, false, false, false, false, new OnMenuClick() {
                @Override
                public void onEditAlertClick() {
                }

                @Override
                public void onDeleteAlertClick() {
                }

                @Override
                public void onManageClick() {
                    UiUtils.showDeviceManagement(context, device);
                }

                @Override
                public void onViewLogsClick() {
                    ((BasePageActivity) context).switchWidgetDetailsFragmentForLog(device);
                }

                @Override
                public void onAddAlertClick() {
                }

                @Override
                public void onViewRawDataClick() {
                }
            });
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Forwards the tapped item's title with this device when a menu listener is set;
            // returning false reports the click as not consumed.
            String title = menuItem.getTitle().toString();
            if (onMenuItemClickListener != null)
                onMenuItemClickListener.onMenuItemClick(title, device);
            return false;
        }

        @Override
        public void onDismiss(PopupMenu popupMenu) {

        }
    }

    private class DeviceSelected implements View.OnClickListener {
        Device device;

        DeviceSelected(Device device) {
            this.device = device;
        }

        @Override
        public void onClick(View view) {
            // Without an item listener a tap is ignored, which also keeps getDeviceInfo from
            // reaching a null listener by this route.
            if (onItemClickListener != null)
                deviceListRowViewPresenterlmpl.getSelectDevice(view, device, selectDeviceID);
        }
    }
}
