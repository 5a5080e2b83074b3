/*
 * Two buttons each call selectLanguage with a language code. The choice is saved to shared
 * preferences and applied to the locale. The screen then starts LoginActivity and finishes, so
 * back does not return to it.
 */
package com.velnotix.features.language_selection;

import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.login.LoginActivity;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

/**
 * First screen for a user who is not logged in: Telugu or English is chosen and saved, then the
 * login follows.
 */
public class LanguageSelectonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            findViewById(R.id.id_btn_telugu).setOnClickListener(view -> selectLanguage(Constants.TELUGU_LANGUAGE_CODE));
            findViewById(R.id.id_btn_english).setOnClickListener(view -> selectLanguage(Constants.ENGLISH_LANGUAGE_CODE));
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_language_selection;
    }

    /**
     * Because of finish, the language screen is left off the back stack, while the saved code
     * stays in preferences for later screens.
     */
    private void selectLanguage(String languageCode) {
        SharedPreferenceHelper.getInstance(this).saveLanguageSelection(languageCode);
        Util.setLocaleSettings(this, languageCode);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
