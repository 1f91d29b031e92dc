/*
 * Fills a device info panel in the alert creation flow. initView binds the views, shows the
 * device's hostname, IP and tag, and wires the back button to pop the activity's back stack. It
 * then picks the title colour and an icon. A device whose monitor status is 0 gets a white title
 * and an icon chosen by OS family and reachability status. Any other monitor status gets a greyed
 * title and that family's not-monitored icon.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertInfoFragmentPresenter;

public class CreateAlertInfoFragmentPresenterImpl implements CreateAlertInfoFragmentPresenter {

    /**
     * The views start unset and are assigned only in initView, so no other use may come before it.
     */
    Context context;
    Device device;
    ImageView deviceIcon;
    TextView title;
    TextView ip;
    TextView info;
    Button back;

    public CreateAlertInfoFragmentPresenterImpl(Context context, Device device) {
        this.context = context;
        // The constructor stores the device shown by every later initView call.
        this.device = device;
    }

    @Override
    public void initView(View rootView) {
        // The IDs are looked up in rootView, so the fragment's layout must contain all five of
        // them.
        deviceIcon = rootView.findViewById(R.id.img_device);
        title = rootView.findViewById(R.id.txt_title);
        ip = rootView.findViewById(R.id.txt_ip);
        info = rootView.findViewById(R.id.txt_info);
        back = rootView.findViewById(R.id.back);

        title.setText(device.getHostname());
        ip.setText(device.getDeviceIP());
        // The tag is shown in the info line, not the OS or status.
        info.setText(device.getDeviceTag());

        // The handler casts context to CreateAlertActivity, so this presenter only works when it
        // is built with that activity as its context.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreateAlertActivity)context).popBackStack();
            }
        });

        // status: 1 = on, -1 = not reachable, anything else = off
        if (device.getMonitorStatus() == 0) {
            // Monitor status 0 is the only case that uses the status-specific icons below.
            title.setTextColor(ContextCompat.getColor(context, R.color.white));

            // The OS string is lowercased once, so every check below ignores case.
            String os = device.getOs().toLowerCase();

            // The families are tested in order and the first match wins: Windows, then Ubuntu or
            // Linux, then IPMI, then Apple, macOS or OS X. An OS string such as "Ubuntu Server"
            // therefore gets the Linux icons.
            if (os.contains("microsoft windows")) { //windows
                // Within each family, the status picks one of three icons as described above, so
                // any value other than 1 or -1, such as 0 or 2, shows the off icon.
                switch (device.getStatus()) {
                    case 1:
                        deviceIcon.setImageResource(R.drawable.ic_device_win_on);
                        break;
                    case -1:
                        deviceIcon.setImageResource(R.drawable.ic_device_win_not_reachable);
                        break;
                    default:
                        deviceIcon.setImageResource(R.drawable.ic_device_win_off);
                        break;
                }
            } else if (os.contains("ubuntu") || os.contains("linux")) { //linux
                switch (device.getStatus()) {
                    case 1:
                        deviceIcon.setImageResource(R.drawable.ic_device_linus_on);
                        break;
                    case -1:
                        deviceIcon.setImageResource(R.drawable.ic_device_linus_not_reachable);
                        break;
                    default:
                        deviceIcon.setImageResource(R.drawable.ic_device_linus_off);
                        break;
                }
            } else if (os.contains("ipmi")) { //IPMI
                switch (device.getStatus()) {
                    case 1:
                        deviceIcon.setImageResource(R.drawable.ic_device_ipmi_on);
                        break;
                    case -1:
                        deviceIcon.setImageResource(R.drawable.ic_device_ipmi_not_reachable);
                        break;
                    default:
                        deviceIcon.setImageResource(R.drawable.ic_device_ipmi_off);
                        break;
                }
            } else if (os.contains("apple") || os.contains("macos") || os.contains("os x")) { //MAC
                switch (device.getStatus()) {
                    case 1:
                        deviceIcon.setImageResource(R.drawable.ic_device_mac_on);
                        break;
                    case -1:
                        deviceIcon.setImageResource(R.drawable.ic_device_mac_not_reachable);
                        break;
                    default:
                        deviceIcon.setImageResource(R.drawable.ic_device_mac_off);
                        break;
                }
            } else { // unknown
                switch (device.getStatus()) {
                    case 1:
                        deviceIcon.setImageResource(R.drawable.ic_device_unknown_on);
                        break;
                    case -1:
                        deviceIcon.setImageResource(R.drawable.ic_device_unknown_not_reachable);
                        break;
                    default:
                        deviceIcon.setImageResource(R.drawable.ic_device_unknown_off);
                        break;
                }
            }
        } else {
            // Any monitor status other than 0, including negative values, lands here, and the
            // reachability status is ignored.
            title.setTextColor(ContextCompat.getColor(context, R.color.color_dialog_text_disable_color));

            String os = device.getOs().toLowerCase();

            // The same family order as the monitored branch, so a device maps to the same family
            // whether or not it is monitored.
            if (os.contains("microsoft windows")) {
                deviceIcon.setImageResource(R.drawable.ic_device_win_not_monitered);
            } else if (os.contains("ubuntu") || os.contains("linux")) {
                deviceIcon.setImageResource(R.drawable.ic_device_linus_not_monitered);
            } else if (os.contains("ipmi")) {
                deviceIcon.setImageResource(R.drawable.ic_device_ipmi_not_monitered);
            } else if (os.contains("apple") || os.contains("macos") || os.contains("os x")) {
                deviceIcon.setImageResource(R.drawable.ic_device_mac_not_monitered);
            } else {
                deviceIcon.setImageResource(R.drawable.ic_device_unknown_not_monitered);
            }
        }
    }
}
