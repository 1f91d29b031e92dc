/*
 * Hosts the alert-creation flow in a single container with a fragment back stack. onCreate reads
 * the "type", "alert" and optional "widget" extras, then builds the shared CreateAlertModel. If a
 * widget is given, the presenter builds the model; otherwise it starts empty. InitView then pushes
 * CreateAlertMainFragment as the first back-stack entry. Fragments reach the model through
 * getCreateAlertModel and call checkCreateAlertButton to learn whether all required fields are
 * filled. switchContent and popBackStack move between steps.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.fragment.CreateAlertMainFragment;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertActivityPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.CreateAlertActivityPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.CreateAlertView;

import org.json.JSONException;

public class CreateAlertActivity extends AppCompatActivity implements CreateAlertView, AppConstants {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.custom_loading_progressbar)
    ProgressBar loadingProgressBar;
    Unbinder unbinder;

    /**
     * The "" default is overwritten in onCreate by getStringExtra, which gives null when the
     * caller sent no "type".
     */
    String type = "";
    ActionBar actionBar;
    Alert alert;
    Context context;
    CreateAlertModel createAlertModel;
    CreateAlertActivityPresenter createAlertActivityPresenter;
    CreateAlertMainFragment createAlertMainFragment;
    boolean isCreateAlertEnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_alert);
        type = getIntent().getStringExtra("type");
        alert = (Alert)getIntent().getSerializableExtra("alert");
        // Binding must happen before InitView, which uses the bound toolbar.
        unbinder = ButterKnife.bind(this);
        context = this;
        createAlertActivityPresenter = new CreateAlertActivityPresenterImpl(context);
        // The widget extra picks where the model comes from: the presenter builds it from the
        // widget, or a blank model is used.
        if(getIntent().getSerializableExtra("widget")!=null){
            createAlertModel = createAlertActivityPresenter.getCreateAlertModel((Widget)getIntent().getSerializableExtra("widget"));
        }else{
            createAlertModel = new CreateAlertModel();
        }
        InitView();
    }

    @Override
    public void setTheme(int resid) {
        // On phones, any requested theme is replaced with QRMPlusAppTheme; only tablets keep the
        // theme they ask for.
        int target = resid;
        if(!getResources().getBoolean(R.bool.isTablet)){
            target = R.style.QRMPlusAppTheme;
        }
        super.setTheme(target);
    }

    @Override
    public void onBackPressed() {
        // The single remaining entry is the main fragment pushed by InitView; popping it would
        // leave an empty container, so the activity closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, the bound toolbar and progress bar fields are null.
        unbinder.unbind();
    }

    public void setToolbar(boolean isBack){
        // This needs setSupportActionBar to have run, which InitView does; before that,
        // getSupportActionBar has no bar to return.
        actionBar = getSupportActionBar();
        if(isBack){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }else{
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Every fragment shown is added to the back stack, under a name made from its id, so Back
     * returns to the previous step.
     */
    public void switchContent(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.add_alert_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(String.valueOf(fragment.getId()))
                .commit();
    }

    public void popBackStack(){
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void InitView() {
        toolbar.setTitle(R.string.add_new_alert);
        setSupportActionBar(toolbar);
        UiUtils.setToolbarPadding(this, toolbar);
        // The raw extras are forwarded to the main fragment as its arguments, including a null
        // "type" or "alert".
        Bundle mBundle = new Bundle();
        mBundle.putString("type",type);
        mBundle.putSerializable("alert",alert);
        createAlertMainFragment = new CreateAlertMainFragment();
        createAlertMainFragment.setArguments(mBundle);
        switchContent(createAlertMainFragment);
    }

    @Override
    public void setToolbarTitle(int title) {
        toolbar.setTitle(title);
    }

    @Override
    public CreateAlertModel getCreateAlertModel() {
        return createAlertModel;
    }

    @Override
    public boolean checkCreateAlertButton() {
        // The flag starts true and each failed rule turns it false. For example, name "a", type
        // "qagent", sensor -1 and one device gives false because of the sensor rule.
        isCreateAlertEnable = true;
        int deviceSize = 0;
        try {
            // If the devices JSON has no "devices" array, the exception is logged and deviceSize
            // stays 0. That also disables creation.
            deviceSize = createAlertModel.getDevices().getJSONArray("devices").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(createAlertModel.getAlert_name().equals("")){
            isCreateAlertEnable = false;
        }
        if(createAlertModel.getAlert_type().equals("")){
            isCreateAlertEnable = false;
        }
        // A sensor id is required only for the "qagent" alert type; -1 means none was picked.
        if(createAlertModel.getAlert_type().equals("qagent") && createAlertModel.getSensor_id() == -1){
            isCreateAlertEnable = false;
        }
        if(deviceSize == 0){
            isCreateAlertEnable = false;
        }
        return isCreateAlertEnable;
    }

    public CreateAlertView getCreateAlertView(){
        return this;
    }
}
