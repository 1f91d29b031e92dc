/*
 * Sets up a toolbar activity titled with the about string and an Up arrow, and puts the subclass's
 * about fragment into the container on a fresh start. Up is handled exactly like Back.
 */
package com.lanmetro.base.ui.activity.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanmetro.base.ui.R;

/**
 * Toolbar activity that hosts the about fragment of getAboutFragment(). A subclass implementing
 * QBU_INASDetailInfo gives the fragment the NAS details.
 */
public abstract class QBU_AboutWithToolbar extends AppCompatActivity {

    protected abstract Fragment getAboutFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qbu_activity_with_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.qbu_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.about);
        initMainFrameControl(savedInstanceState);
    }

    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // replacing it again would drop that restored instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.qbu_fragment_container, getAboutFragment()).commit();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back first pops a page the about fragment pushed onto the back stack, and only then
            // closes the activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
