/*
 * Puts the subclass's tutorial fragment into the toolbar layout's container on a fresh start only.
 * Unlike the about host, it sets no title and no Up button.
 */
package com.lanmetro.base.ui.activity.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lanmetro.base.ui.R;

/**
 * Toolbar activity that hosts the tutorial fragment of getTutorialFragment().
 */
public abstract class QBU_TutorialWithToolbar extends AppCompatActivity {

    protected abstract Fragment getTutorialFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qbu_activity_with_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.qbu_toolbar));
        // After recreation, the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.qbu_fragment_container, getTutorialFragment()).commit();
        }
    }
}
