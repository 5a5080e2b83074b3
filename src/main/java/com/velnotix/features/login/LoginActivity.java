package com.velnotix.features.login;

import com.velnotix.R;
import com.velnotix.base.BaseActivity;

// TEMPORARY placeholder: replaced by the real login screen (issue 4).
public class LoginActivity extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.activity_language_selection;
    }
}
