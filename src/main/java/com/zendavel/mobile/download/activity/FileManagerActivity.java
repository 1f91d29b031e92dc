/*
 * Shows the local download folder list inside the shared toolbar layout; the up arrow closes the
 * screen.
 */
package com.zendavel.mobile.download.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zendavel.mobile.R;
import com.zendavel.mobile.download.fragment.FileListManagerFragment;

/**
 * The local download folder: a toolbar screen hosting FileListManagerFragment.
 */
public class FileManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qbu_activity_with_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.qbu_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.localFolder);
        // Runs only on a first create. After a recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.qbu_fragment_container, FileListManagerFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
