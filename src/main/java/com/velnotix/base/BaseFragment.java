/*
 * Gives fragments shared loading indicators and a toast helper. onCreate applies the saved
 * language choice and builds a progress dialog. Subclasses call findProgressBar with their
 * inflated view so that showProgressBar and hideProgressBar can toggle the inline bar.
 * showProgressDialog shows or dismisses the dialog, and onPause always dismisses it. Most helpers
 * catch exceptions and log them to Crashlytics.
 */
package com.velnotix.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

/**
 * Base class for all fragment
 * with common functionality needed
 * for all the child fragments
 * <p>
 * if any child of this wants to show a snackbar
 * then it should override showSnackBar
 */

public class BaseFragment extends Fragment {

    ProgressBar progressBar;

    ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Util.setLocaleSettings(getActivity(), SharedPreferenceHelper.getInstance(getActivity()).getSelectedLangSelection());
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMax(100);
            progressDialog.setMessage("Loading....");
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * find progress bar
     */
    public void findProgressBar(View mView) {
        try {
            // The bar must be a view inside mView with id view_progress_bar. If there is none,
            // findViewById returns null and the show and hide calls do nothing because of their
            // null checks.
            progressBar = mView.findViewById(R.id.view_progress_bar);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * to show progress bar
     */
    public void showProgressBar() {
        try {
            // Because of the null check, fragments with no bar, or that never called
            // findProgressBar, can call this without effect.
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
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

    public void showToast(@NonNull String message) {
        try {
            // getActivity is null once the fragment is detached, so a late call skips the toast.
            if (getActivity() != null)
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public void showSnackBar(@NonNull String message) {
    }


    protected void showProgressDialog(boolean showDialog, String message) {
        // Unlike the dialog-fragment version, this is not wrapped in a try block, so an exception
        // from show or dismiss reaches the caller.
        if (showDialog) {
            progressDialog.setMessage(message);
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed on pause so it does not stay up after the fragment leaves the
        // foreground.
        progressDialog.dismiss();
    }
}
