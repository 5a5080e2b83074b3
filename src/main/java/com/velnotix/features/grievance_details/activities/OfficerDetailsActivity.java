/*
 * Screen whose only behaviour of its own is naming activity_officer_details as its content layout;
 * onCreate just defers to the base class.
 */
package com.velnotix.features.grievance_details.activities;

import android.os.Bundle;

import com.velnotix.R;
import com.velnotix.base.BaseActivity;

public class OfficerDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_officer_details;
    }
}
