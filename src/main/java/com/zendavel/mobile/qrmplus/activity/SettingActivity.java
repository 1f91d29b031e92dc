/*
 * Runs the settings screen for auto-login, passcode lock, crash reporting, region, cache clearing
 * and signed-in QID accounts. onCreate binds the views, builds the presenter and a waiting-dialog
 * handler, then initView restores switch states from preferences, attaches listeners and asks the
 * presenter for the cache size and account list. Tapping a row only flips its switch, so all
 * saving goes through onCheckedChanged. The passcode switch instead opens an authentication
 * screen, and onActivityResult confirms or reverts it. The presenter answers through the
 * SettingView callbacks, and each one posts its UI work with runOnUiThread so it can be called
 * from a background thread.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mobile.download.controller.FolderSettingController;
import com.zendavel.mobile.login.activity.QidLoginActivity;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.presenterImpl.SettingPresenterImpl;
import com.zendavel.mobile.qrmplus.security.AuthenticationActivity;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.SettingView;
import com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.common.library.util.QCL_RegionUtil;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity implements AppConstants,
        SettingView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.auto_login)
    LinearLayout autoLoginView;
    @BindView(R.id.crash_setting)
    RelativeLayout crashSettingView;
    @BindView(R.id.password)
    LinearLayout passwordView;
    @BindView(R.id.qid_view)
    LinearLayout qidView;
    @BindView(R.id.region_view)
    LinearLayout regionView;
    @BindView(R.id.auto_login_switch)
    SwitchCompat autoLoginSwitch;
    @BindView(R.id.passcode_switch)
    SwitchCompat passcodeSwitch;
    @BindView(R.id.crash_switch)
    SwitchCompat crashSwitch;
    @BindView(R.id.cache_size)
    TextView cacheSizeText;
    @BindView(R.id.sign_qid_text)
    TextView signQidText;
    @BindView(R.id.region_text)
    TextView regionText;
    @BindView(R.id.clear_cache_btn)
    Button clearCacheBtn;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     * RESULT_REGION_SETTINGS is also used as a request code, not as a result code.
     */
    public static final int REQUEST_CODE_AUTHENTICATION = 0;
    public static final int REQUEST_CODE_QID_LOGIN = 1;
    public static final int RESULT_REGION_SETTINGS = 10;

    private Context context;
    private SettingPresenterImpl settingPresenter;
    /**
     * Waiting-dialog handler from QBU_DialogManager. showProgressDialog sends it message 1 to show
     * the dialog and 2 to hide it.
     */
    private Handler mProgressHandler = null;
    /**
     * Returned by ButterKnife.bind and released in onDestroy, which sets every bound view field
     * back to null.
     */
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.context = SettingActivity.this;
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout, and initView needs those fields.
        unbinder = ButterKnife.bind(this);
        settingPresenter = new SettingPresenterImpl(SettingActivity.this);
        mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(SettingActivity.this, "", false, null);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the bound fields are null, so a presenter callback that arrives late must not
        // touch them unchecked, as setCacheSize shows.
        unbinder.unbind();
    }

    private void initView() {
        toolbar.setTitle(getString(R.string.settings));
        setSupportActionBar(toolbar);
        UiUtils.setToolbarPadding(SettingActivity.this, toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FolderSettingController folderSettingController = new FolderSettingController(this);
        folderSettingController.bindView();

        // The auto-login flag lives in the "qvideo_preferences" file, while the crash and passcode
        // flags go through AppPreferences. onCheckedChanged writes to these same stores.
        SharedPreferences sharedPreferences = getSharedPreferences("qvideo_preferences", MODE_PRIVATE);
        autoLoginSwitch.setChecked(sharedPreferences.getBoolean("auto_login", false));
        crashSwitch.setChecked(AppPreferences.getAppPreferences(SettingActivity.this).getBoolean("is_send_crash", false));
        passcodeSwitch.setChecked(AppPreferences.getAppPreferences(SettingActivity.this).getBoolean("isLocked", false));
        // Listeners are attached only after the saved states are applied. Otherwise restoring a
        // saved passcode would fire onCheckedChanged and open the authentication screen again.
        autoLoginSwitch.setOnCheckedChangeListener(this);
        crashSwitch.setOnCheckedChangeListener(this);
        passcodeSwitch.setOnCheckedChangeListener(this);
        autoLoginView.setOnClickListener(this);
        crashSettingView.setOnClickListener(this);
        passwordView.setOnClickListener(this);
        regionView.setOnClickListener(this);
        clearCacheBtn.setOnClickListener(this);
        signQidText.setOnClickListener(this);
        // The label is chosen by QCL_RegionUtil.isInChina, and onActivityResult repeats the same
        // expression after the region screen returns.
        regionText.setText(getString(QCL_RegionUtil.isInChina(SettingActivity.this) ? R.string.qbu_region_china : R.string.qbu_region_global));
        settingPresenter.startGetCacheSizeThread();
        settingPresenter.initQidAccountList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QID and region cases ignore resultCode and always refresh, whatever the other screen
        // returned.
        switch (requestCode) {
            case REQUEST_CODE_AUTHENTICATION:
                // Only RESULT_OK stores the lock. Any result code other than OK or CANCELED leaves
                // the switch checked and the preference untouched.
                if (resultCode == RESULT_OK) {
                    AppPreferences.getAppPreferences(this).putBoolean("isLocked", true);
                } else if (resultCode == RESULT_CANCELED) {
                    // setChecked(false) itself fires onCheckedChanged, whose unchecked branch also
                    // stores isLocked as false.
                    passcodeSwitch.setChecked(false);
                    AppPreferences.getAppPreferences(this).putBoolean("isLocked", false);
                }
                break;
            case REQUEST_CODE_QID_LOGIN:
                settingPresenter.initQidAccountList();
                break;
            case RESULT_REGION_SETTINGS:
                regionText.setText(getString(QCL_RegionUtil.isInChina(SettingActivity.this) ? R.string.qbu_region_china : R.string.qbu_region_global));
                break;
        }
    }

    private void intentToAuthenticationActivity() {
        Intent intent = new Intent();
        intent.setClass(SettingActivity.this, AuthenticationActivity.class);
        Bundle bundle = new Bundle();
        // Opens the authentication screen in CREATE_MODE, and its answer returns under
        // REQUEST_CODE_AUTHENTICATION.
        bundle.putInt(AuthenticationActivity.MODE, AuthenticationActivity.CREATE_MODE);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_AUTHENTICATION);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auto_login:
                // Row clicks only flip the matching switch. The resulting onCheckedChanged call
                // does the saving, so a row tap and a switch tap behave the same.
                autoLoginSwitch.setChecked(!autoLoginSwitch.isChecked());
                break;
            case R.id.clear_cache_btn:
                clearCache();
                break;
            case R.id.crash_setting:
                crashSwitch.setChecked(!crashSwitch.isChecked());
                break;
            case R.id.password:
                passcodeSwitch.setChecked(!passcodeSwitch.isChecked());
                break;
            case R.id.sign_qid_text:
                Intent intent = new Intent();
                // The login screen gets these two extras. When it returns, the
                // REQUEST_CODE_QID_LOGIN case reloads the account list.
                intent.putExtra("firstlogin", false);
                intent.putExtra("fromQIDSetting", true);
                intent.setClass(SettingActivity.this, QidLoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_QID_LOGIN);
                break;
            case R.id.region_view:
                startActivityForResult(new Intent(SettingActivity.this, QBU_RegionSettingActivity.class), RESULT_REGION_SETTINGS);
                break;
        }
    }

    /**
     * Asks for confirmation first, and only the OK button calls settingPresenter.deleteCache.
     * Cancel has an empty handler, so the dialog simply closes.
     */
    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle(getResources().getString(R.string.title_clear_cache));
        builder.setMessage(getResources().getString(R.string.str_clear_cache));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingPresenter.deleteCache();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.auto_login_switch:
                // Saves the switch state with commit(), which writes synchronously before
                // returning.
                getSharedPreferences("qvideo_preferences", MODE_PRIVATE).edit().putBoolean("auto_login", autoLoginSwitch.isChecked()).commit();
                break;
            case R.id.passcode_switch:
                // Turning the switch on does not store the lock yet; isLocked becomes true only
                // when the authentication screen returns RESULT_OK. Turning it off clears the flag
                // at once.
                if (isChecked) {
                    intentToAuthenticationActivity();
                } else {
                    AppPreferences.getAppPreferences(this).putBoolean("isLocked", false);
                }
                break;
            case R.id.crash_switch:
                // Stores the new state first, then passes the same value to the presenter's
                // crash-report setup.
                AppPreferences.getAppPreferences(SettingActivity.this).putBoolean("is_send_crash", crashSwitch.isChecked());
                settingPresenter.initCrashReport(crashSwitch.isChecked());
                break;
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, set in onCreate.
        return context;
    }

    @Override
    public void setCacheSize(final String size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field may already be null if the callback runs after unbind in onDestroy.
                // The label joins the "used" string and the size with a space, for example the
                // "used" text followed by " 12 MB".
                if (cacheSizeText != null)
                    cacheSizeText.setText(getString(R.string.used) + " " + size);
            }
        });
    }

    @Override
    public void setQIDAccount(final ArrayList<String> qidList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the old rows so that a reload, such as after returning from QID login,
                // does not add duplicates. Accounts are then added in list order, and an empty
                // list leaves the section empty.
                if (qidView.getChildCount() > 0) {
                    qidView.removeAllViews();
                }
                for (String qid : qidList) {
                    appenQIDAccount(qid);
                }
            }
        });
    }

    @Override
    public void showProgressDialog(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Message 1 shows the waiting dialog and 2 hides it. Nothing is sent if the
                // handler was never created.
                if (mProgressHandler != null)
                    mProgressHandler.sendEmptyMessage(isShow ? 1 : 2);
            }
        });
    }

    private void appenQIDAccount(final String qid) {
        // Each account gets its own row, inflated with no parent and added to qidView. Its logout
        // button opens the sign-out dialog for that account.
        View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.item_qid_account, null);
        ((TextView) view.findViewById(R.id.title)).setText(qid);
        view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createQidSignoutDialog(qid);
            }
        });
        qidView.addView(view);
    }

    /**
     * Builds a custom sign-out dialog whose title is the qid_signout_title format string filled
     * with the account. The DeleteDevice button calls signoutQidAccount with false, KeepDevice
     * calls it with true, and Cancel only dismisses.
     */
    private void createQidSignoutDialog(final String qid) {
        View qidSignDialogView = View.inflate(SettingActivity.this, R.layout.qbu_qid_logout_dialog, null);
        ((TextView) qidSignDialogView.findViewById(R.id.textView_Qid_Account)).setText(String.format(getResources().getString(R.string.qid_signout_title), qid));
        final AlertDialog mQidSignoutDialog = new AlertDialog.Builder(SettingActivity.this)
                .setView(qidSignDialogView)
                .create();
        mQidSignoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Handles only the back key's ACTION_UP by dismissing and consuming it. All other
                // key events return false and keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mQidSignoutDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        (qidSignDialogView.findViewById(R.id.button_DeleteDevice)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQidSignoutDialog.dismiss();
                settingPresenter.signoutQidAccount(qid, false);
            }
        });
        (qidSignDialogView.findViewById(R.id.button_KeepDevice)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQidSignoutDialog.dismiss();
                settingPresenter.signoutQidAccount(qid, true);
            }
        });
        (qidSignDialogView.findViewById(R.id.button_Cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQidSignoutDialog.dismiss();
            }
        });
        mQidSignoutDialog.show();
    }
}
