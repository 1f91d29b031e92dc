/*
 * Lists the raw log strings passed in the "rawData" extra in a RecyclerView under a titled
 * toolbar, with a close button that finishes the activity.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.adapter.LogRawAdapter;
import com.zendavel.mobile.qrmplus.utils.UiUtils;

import java.util.ArrayList;

public class LogRawDataActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button closeBtn;
    private RecyclerView rawDataRecyclerView;
    private LogRawAdapter logRawAdapter;
    private ArrayList<String> rawData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since window features can't change
        // once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs_raw_data);
        // A missing extra leaves rawData null, and it reaches the adapter unchanged.
        rawData = getIntent().getStringArrayListExtra("rawData");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.view_raw_data);
        setSupportActionBar(toolbar);
        UiUtils.setToolbarPadding(this, toolbar);
        rawDataRecyclerView = findViewById(R.id.raw_data_recyclerView);
        rawDataRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        closeBtn = findViewById(R.id.close_button);
        logRawAdapter = new LogRawAdapter(this, rawData);
        rawDataRecyclerView.setAdapter(logRawAdapter);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setTheme(int resId) {
        // Tablets keep the theme passed in; phones get QRMPlusAppTheme whatever resId was
        // requested.
        resId = (getResources().getBoolean(R.bool.isTablet)) ? resId : R.style.QRMPlusAppTheme;
        super.setTheme(resId);
    }
}
