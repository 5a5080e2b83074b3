package com.velnotix.features.grievance_details.activities;

import android.os.Bundle;

import com.velnotix.R;
import com.velnotix.base.BaseActivity;

public class OfficerDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets its own layout in onCreate instead of supplying one through getContentView, which
        // returns 0.
        setContentView(R.layout.activity_officer_details);
    }

    @Override
    protected int getContentView() {
        return 0;
    }
}
