package com.lanmetro.base.ui.activity.splash;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Splash screen: shows the image for the current orientation, then, once the subclass's onCreate
 * has finished, calls getNextPageIntent() so the subclass can open the next page. A splash that
 * finished itself in onCreate goes no further.
 */
public abstract class QBU_Splash extends AppCompatActivity {
    private static final long SPLASH_TIME = 1000;

    private ImageView mSplashImage = null;
    private final Handler mHandler = new Handler();
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                getNextPageIntent();
            }
        }
    };

    protected abstract int getIDimgProtraitSplash();

    protected abstract int getIDimgLandscapeSplash();

    protected abstract void getNextPageIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashImage = new ImageView(this);
        mSplashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(mSplashImage);
        showSplashImage(getResources().getConfiguration());
        // Posted, so it runs after the subclass's onCreate has returned.
        mHandler.postDelayed(mNextPage, SPLASH_TIME);
    }

    private void showSplashImage(Configuration config) {
        mSplashImage.setImageResource(config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getIDimgLandscapeSplash() : getIDimgProtraitSplash());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showSplashImage(newConfig);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mNextPage);
        super.onDestroy();
    }
}
