/*
 * Shows an acknowledgement screen with its own toolbar. After one second on a background thread it
 * clears the saved landing info and finishes, returning to the activity beneath. The layout comes
 * from getContentView, which BaseActivity's onCreate sets before findViews runs.
 */
package com.velnotix.features.action_acknowledgement;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.base.BaseActivity;
import com.velnotix.utils.SharedPreferenceHelper;

public class AcknowledgementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            findViews();
            navigateToHome();
        } catch (Exception ex) {
            showToast(getResources().getString(R.string.text_generic_issue));
            Crashlytics.logException(ex);
        }
    }

    private void navigateToHome() {
        // The one-second wait runs on a new thread so the UI thread is not blocked; finish is
        // called from that thread.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This runs even if the sleep is interrupted, so the landing info is always
            // overwritten with an empty string before finishing.
            SharedPreferenceHelper.getInstance(AcknowledgementActivity.this).saveLandingInfo("");
            finish();
        }).start();
    }

    private void findViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar keeps its up arrow but hides the default title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_acknowledgement;
    }


}
