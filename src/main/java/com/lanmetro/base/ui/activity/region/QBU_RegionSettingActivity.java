/*
 * Shows whether the stored region is China or global in a padded text view added to the toolbar
 * layout's container. The region dialog opens on a first creation and on each tap of that text.
 * After the dialog's positive button, the text is refreshed, RESULT_OK is set and the activity
 * finishes. Up finishes without setting a result, so the caller gets the default cancelled result.
 */
package com.lanmetro.base.ui.activity.region;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.dialog.SelectRegionDialog;
import com.lanmetro.base.ui.R;
import com.lanmetro.common.library.util.QCL_RegionUtil;

/**
 * Region setting screen: shows the stored region and opens SelectRegionDialog (at once, and again
 * on a tap). A choice is saved by the dialog; the screen then returns RESULT_OK and closes.
 */
public class QBU_RegionSettingActivity extends AppCompatActivity {
    private TextView mRegionText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qbu_activity_with_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.qbu_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.qbu_region_setting);
        mRegionText = new TextView(this);
        // setPadding takes pixels, not dp.
        mRegionText.setPadding(48, 48, 48, 48);
        ((ViewGroup) findViewById(R.id.qbu_fragment_container)).addView(mRegionText);
        mRegionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegionDialog();
            }
        });
        showRegion();
        // Skipped after recreation, so the dialog is not reopened on its own; the user can tap the
        // text instead.
        if (savedInstanceState == null) {
            showRegionDialog();
        }
    }

    private void showRegion() {
        mRegionText.setText(QCL_RegionUtil.isInChina(this) ? R.string.qbu_region_china : R.string.qbu_region_global);
    }

    private void showRegionDialog() {
        new SelectRegionDialog(this).show(new SelectRegionDialog.Callback() {
            @Override
            public void onPositiveButtonClick() {
                showRegion();
                // RESULT_OK is set only on this path, after the dialog's positive button.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
