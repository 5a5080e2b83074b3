package com.velnotix.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base class for all activity
 * with common functionality needed
 * for all the child activity
 */

public abstract class BaseActivity extends AppCompatActivity {

    ProgressBar progressBar;

    ProgressDialog progressDialog;

    Toolbar toolbar;

    /**
     * Locale is applied before setContentView so the inflated layout picks up strings in the
     * selected language.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any step here throws, the rest of the block is skipped and only logged, leaving
        // progressDialog null.
        try {
            Util.setLocaleSettings(this, SharedPreferenceHelper.getInstance(this).getSelectedLangSelection());
            setContentView(getContentView());
            // Runs right after setContentView, so a subclass must set toolbar before this point
            // for it to take effect.
            configureToolbar();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMax(100);
            progressDialog.setMessage("Loading....");
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * sub-classes of BaseActivity should provide their content view
     * which they want to show.
     * They will be called by BaseActivity's onCreate method
     * to set their content.
     * <p>
     * Overriding of this method is compulsory
     *
     * @return int contentView : LayoutId
     */
    protected abstract
    @LayoutRes
    int getContentView();

    /**
     * find progress bar
     */
    public void findProgressBar() {
        // Call after setContentView; until then, or if the layout has no view_progress_bar, show
        // and hide do nothing.
        try {
            progressBar = findViewById(R.id.view_progress_bar);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * to show progress bar
     */
    public void showProgressBar() {
        try {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * to hide progress bar
     */
    public void hideProgressBar() {
        try {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Does nothing while toolbar is null.
     */
    protected void configureToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    public void showToast(@NonNull String message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Anchored to the content view, so the snackbar shows on whatever layout the subclass set.
     */
    public void showSnackBar(@NonNull String message) {
        try {
            Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                    message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }


    protected void showProgressDialog(boolean showDialog) {
        try {
            if (showDialog) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Dismissing on pause keeps the dialog from staying up once the activity leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to views this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * handle the toolbar back button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; other items go on to their default handling. With 2
        // or more back stack entries home pops one fragment (e.g. 3 -> 2); with 0 or 1 entries it
        // finishes the activity.
        Timber.i("" + getSupportFragmentManager().getBackStackEntryCount());
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        int entries = getSupportFragmentManager().getBackStackEntryCount();
        if (entries > 0 && entries != 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
            }
        }
        return true;
    }
}
