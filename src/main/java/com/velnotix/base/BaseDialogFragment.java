/*
 * Gives dialog fragments a shared progress dialog and toast helper. onCreate applies the saved
 * language choice and builds the dialog, after which showProgressDialog shows or hides it and
 * onPause dismisses it. Exceptions in onCreate and the helpers are caught and logged to
 * Crashlytics instead of propagating.
 */
package com.velnotix.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

/**
 * Base class for all dialog fragments
 * with common functionality needed
 * for all the child dialog fragments
 * <p>
 * if any child of this wants to show a snackbar
 * then it should override showSnackBar
 */

public class BaseDialogFragment extends DialogFragment {

    ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The language is applied before the dialog is built, so views created later use the
            // chosen locale.
            Util.setLocaleSettings(getActivity(), SharedPreferenceHelper.getInstance(getActivity()).getSelectedLangSelection());
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMax(100);
            progressDialog.setMessage("Loading....");
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public void showToast(@NonNull String message) {
        try {
            // getActivity is null once the fragment is detached, for example when a result arrives
            // after leaving the screen; the toast is then skipped.
            if (getActivity() != null)
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public void showSnackBar(@NonNull String message) {
    }


    protected void showProgressDialog(boolean showDialog, String message) {
        try {
            if (showDialog) {
                // The message is set before each show, so one dialog instance can be relabelled on
                // each call.
                progressDialog.setMessage(message);
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying on screen while the fragment is not in
        // the foreground.
        progressDialog.dismiss();
    }
}
