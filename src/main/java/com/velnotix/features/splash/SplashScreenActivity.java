package com.velnotix.features.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.host.activities.HostActivity;
import com.velnotix.features.language_selection.LanguageSelectonActivity;
import com.velnotix.utils.SharedPreferenceHelper;

import timber.log.Timber;

/**
 * Launch screen: waits one second, then routes to the next screen.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showSplashScreen();

        Timber.i(Build.VERSION.SDK_INT + "");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_splash_screen;
    }

    private void showSplashScreen() {

        // The wait runs on a separate thread so the sleep does not block the UI thread.
        // startActivity and finish are then called from that thread, unless the screen was
        // closed meanwhile.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interruption is only logged, and routing still goes ahead.
                Crashlytics.logException(e);
                Crashlytics.logException(new Exception(e));
            }
            // Left with back during the wait: the next screen is not opened.
            if (isFinishing()) return;

            // After the delay, open the host screen for a known user, otherwise language selection
            if (!SharedPreferenceHelper.getInstance(SplashScreenActivity.this).getUserMobile().isEmpty()) {

                // A stored mobile number counts as a known user.
                finish();
                startActivity(new Intent(SplashScreenActivity.this, HostActivity.class));

            } else {

                startActivity(new Intent(SplashScreenActivity.this, LanguageSelectonActivity.class));

                finish();
            }


        }).start();
    }
}
