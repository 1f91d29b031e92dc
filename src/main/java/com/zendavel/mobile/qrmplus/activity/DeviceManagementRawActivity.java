/*
 * Shows a device's remote desktop page full-screen and in landscape inside a WebView. onCreate
 * reads the device, optional KVM data, a type string and the credentials from the launching
 * intent. It hands them, with the starting orientation, to DeviceManagementRawPresenterImpl, asks
 * it for device info, and gives it the keyboard icon and disconnect label. openUrl, the
 * DeviceManagementRawView callback, sets a login cookie and loads the page, attaching the WebView
 * to the layout only when loading reaches 100 percent. Back restores the orientation that was
 * requested before entry.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementRawPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceManagementRawPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.FunctionUtil;
import com.zendavel.mobile.qrmplus.view.DeviceManagementRawView;

import java.util.Arrays;
import java.util.HashMap;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Class to open remote desktop with raw view of the device
 */
public class DeviceManagementRawActivity extends AppCompatActivity implements AppConstants,DeviceManagementRawView {
    DeviceManagementRawPresenter deviceManagementRawPresenter;
    Unbinder unbinder;
    Device device;
    WebView rawWebView;
    View baseView;
    Context context;
    DeviceKvmData[] kvmData;
    int orientation;
    int requestedOrientation;
    @BindView(R.id.webview_layout)
    LinearLayout webViewLinearLatout;
    @BindView(R.id.custom_loading_progressbar)
    ProgressBar loadingProgressBar;
    @BindView(R.id.device_management_raw_keyboard)
    ImageView showSoftKeyboard;
    @BindView(R.id.device_management_raw_disconnect)
    TextView disconnect;
    String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before landscape is forced below, so onBackPressed can put the earlier request
        // back.
        requestedOrientation = getRequestedOrientation();
        orientation = getResources().getConfiguration().orientation;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Window features and the fullscreen flag are set before setContentView, since requesting
        // a feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_management_raw);
        // Bound after setContentView so the @BindView ids resolve in the inflated layout.
        unbinder = ButterKnife.bind(this);
        context = this;
        device = (Device) getIntent().getSerializableExtra("device");
        // The extra comes back as Parcelable[], which can't be cast to DeviceKvmData[];
        // Arrays.copyOf with the target array class builds a typed copy and throws
        // ArrayStoreException if an element isn't a DeviceKvmData. Without the extra, kvmData
        // stays null and null goes to the presenter.
        if (getIntent().getParcelableArrayExtra("kvmData") != null)
            kvmData = Arrays.copyOf(getIntent().getParcelableArrayExtra("kvmData"), getIntent().getParcelableArrayExtra("kvmData").length, DeviceKvmData[].class);
        type = getIntent().getStringExtra("type");
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        // Credentials reach the presenter in a map keyed "username" and "password"; a missing
        // extra is stored as a null value.
        HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        // Built in code rather than from the layout; it joins webViewLinearLatout only in
        // openUrl's progress callback.
        rawWebView = new WebView(context);
        deviceManagementRawPresenter = new DeviceManagementRawPresenterImpl(this, context, orientation, device, kvmData, type, map);
        deviceManagementRawPresenter.getDeviceInfo();
        deviceManagementRawPresenter.setShowSoftKeyboard(showSoftKeyboard, rawWebView);
        deviceManagementRawPresenter.setDisconnect(disconnect);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceManagementRawPresenter.hideSoftKeyboard(rawWebView);
        webViewLinearLatout.removeAllViews();
        rawWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        setRequestedOrientation(requestedOrientation);
        finish();
    }

    @Override
    public void hideLoading() { loadingProgressBar.setVisibility(View.GONE); }

    @Override
    public void openUrl(String ip, String port, String username) {
        KeyboardVisibilityEvent.setEventListener(this, deviceManagementRawPresenter.keyboardListener());
        // For ip "host", port "8080" and username "u1" this gives
        // "host:8080/qrmplus/remote_desktop.html?&qid=u1"; no scheme is added, so any scheme has
        // to come with ip.
        String url = String.format("%s:%s/qrmplus/remote_desktop.html?&qid=%s", ip, port, username);
        // A GONE EditText placed beside the WebView after loading; a GONE view takes no layout
        // space.
        EditText keyboardHack = new EditText(context);
        keyboardHack.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        rawWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    // Clearing first keeps a repeated 100 report from adding the WebView again,
                    // which would throw because it would already have a parent.
                    webViewLinearLatout.removeAllViews();
                    webViewLinearLatout.addView(rawWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    webViewLinearLatout.addView(keyboardHack, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    loadingProgressBar.setVisibility(View.GONE);
                }
            }
        });
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All stored cookies are dropped before the token is set, so this url carries only
        // loginToken. "Bearer" is cut out without trimming, so "Bearer abc" becomes " abc".
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, "loginToken=" + FunctionUtil.getAuthorizationToken().replace("Bearer", ""));
        // A plain WebViewClient keeps navigation inside this WebView rather than handing it to an
        // outside browser.
        rawWebView.setWebViewClient(new WebViewClient());
        rawWebView.getSettings().setJavaScriptEnabled(true);
        rawWebView.getSettings().setDisplayZoomControls(false);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden; wide viewport plus
        // overview mode start the page zoomed out to the screen width.
        rawWebView.getSettings().setBuiltInZoomControls(true);
        rawWebView.getSettings().setUseWideViewPort(true);
        rawWebView.getSettings().setLoadWithOverviewMode(true);
        rawWebView.getSettings().setDomStorageEnabled(true);
        rawWebView.loadUrl(url);
    }
}
