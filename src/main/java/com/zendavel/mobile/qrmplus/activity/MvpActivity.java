/*
 * Builds its layout in code rather than from XML: two input boxes, three buttons and a result
 * line, stacked vertically. Each button only forwards to a MainPresenterImpl created at the end of
 * onCreate. The presenter answers through the MainView methods, which write a loading text, a
 * result or "done" into the single TextView. Lifecycle and back events are passed on to the
 * presenter as well.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.presenter.MainPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.MainPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.view.MainView;

/**
 * Developer screen of the MVP classes: login, device list and test notification buttons, with
 * the outcome of each shown below them.
 */
public class MvpActivity extends AppCompatActivity implements MainView {

    private MainPresenter mainPresenter;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText username = new EditText(this);
        username.setHint(R.string.hint_user_name);
        final EditText password = new EditText(this);
        password.setHint(R.string.hint_userpassword);
        Button login = new Button(this);
        login.setText(R.string.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Username and password are read when the button is clicked, so the current text
                // is sent. The host is read at each click from the app preferences key "host", and
                // is an empty string when nothing is saved.
                mainPresenter.onLoginClick(username.getText().toString(), password.getText().toString(),
                        AppPreferences.getAppPreferences(MvpActivity.this).getString("host", ""));
            }
        });
        Button deviceList = new Button(this);
        deviceList.setText(R.string.devices);
        deviceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresenter.onGetDeviceListClick();
            }
        });
        Button notification = new Button(this);
        notification.setText(R.string.nav_notifications);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPresenter.onNotificationClick();
            }
        });
        resultText = new TextView(this);
        layout.addView(username);
        layout.addView(password);
        layout.addView(login);
        layout.addView(deviceList);
        layout.addView(notification);
        layout.addView(resultText);
        setContentView(layout);

        // Created only after the views exist and the layout is set; the click listeners above use
        // the field, so it must be assigned before onCreate returns.
        mainPresenter = new MainPresenterImpl(this);
        mainPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In resume the presenter runs after super; in pause and destroy it runs before super, so
        // it always acts while the activity is still fully active.
        mainPresenter.onResume();
    }

    @Override
    protected void onPause() {
        mainPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mainPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The presenter sees the back press first, and super then performs the default back
        // handling regardless.
        mainPresenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void preLogin() {
        resultText.setText(R.string.loading);
    }

    @Override
    public void loginFinish(String Ssid) {
        // Replaces the loading text set by preLogin with the value passed in.
        resultText.setText(Ssid);
    }

    @Override
    public void preGetDeviceList() {
        resultText.setText(R.string.loading);
    }

    @Override
    public void getDeviceListFinish(String result) {
        resultText.setText(result);
    }

    @Override
    public void updatedFinish() {
        // Every result shares resultText, so a later callback overwrites the earlier text.
        resultText.setText(R.string.done);
    }
}
