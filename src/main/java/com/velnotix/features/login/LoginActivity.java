/*
 * Runs a three-request flow on one screen: get-OTP sends findUser, verify sends postOTP, and the
 * resend text sends postReSendOTP. Each goes through sendRequest, which shows a progress dialog
 * and hands the call to ApiHelper with a request code. Replies come back to this activity as
 * RestClientCallBack, and onSuccess branches on that code: a found user reveals the OTP views, a
 * resend shows a toast, and a verified code saves the user and opens HostActivity. Every callback
 * hides the progress dialog first. All three requests send mMobile, and the OTP and resend
 * controls appear only after findUser succeeds.
 */
package com.velnotix.features.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.PostOTPRequest;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.host.activities.HostActivity;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Login: the officer's mobile number is looked up (findUser), then the one-time code sent to it is
 * checked (postOTP) and may be asked for again (postReSendOTP). A checked code stores the mobile
 * and the reply as landing info and opens home.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, RestClientCallBack {

    private EditText mEdMobileNumber, mEdOtp;
    private Button mBtnGetOtp, mBtnVerifyOtp;
    private TextView mTvResendOtp;
    /**
     * The number findUser accepted; the code is checked and resent for this one.
     */
    private String mMobile;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            findViews();
            mBtnGetOtp.setOnClickListener(this);
            mBtnVerifyOtp.setOnClickListener(this);
            mTvResendOtp.setOnClickListener(this);
        } catch (Exception exception) {
            showToast(getString(R.string.text_generic_issue));
            Crashlytics.logException(exception);
        }
    }

    private void findViews() {
        mEdMobileNumber = findViewById(R.id.id_ed_login_mobile);
        mEdOtp = findViewById(R.id.id_ed_login_otp);
        mBtnGetOtp = findViewById(R.id.id_btn_get_otp);
        mBtnVerifyOtp = findViewById(R.id.id_btn_verify_otp);
        mTvResendOtp = findViewById(R.id.id_tv_resend_otp);
    }

    @Override
    public void onClick(View view) {
        try {
            int viewID = view.getId();
            if (viewID == R.id.id_btn_get_otp) {
                String mobile = mEdMobileNumber.getText().toString().trim();
                // After trimming, the number must be exactly ten digits; e.g. "98765 43210" fails
                // because of the inner space, and no request is made.
                if (mobile.matches("\\d{10}")) {
                    // It is stored before the request, so getOTPRequest can read it.
                    mMobile = mobile;
                    // The lookup body has a null otp, which Gson leaves out by default, so only
                    // the mobile is sent.
                    sendRequest(getApiService().findUser(getOTPRequest(null)), Constants.CODES.POST_FIND_USER);
                } else {
                    mEdMobileNumber.setError(getString(R.string.text_error_invalid_mobile));
                }
            } else if (viewID == R.id.id_btn_verify_otp) {
                String otp = mEdOtp.getText().toString().trim();
                // Any non-empty code is sent, and its length and format are left to the server.
                if (Util.isStringNotEmpty(otp)) {
                    sendRequest(getApiService().postOTP(getOTPRequest(otp)), Constants.CODES.POST_OTP);
                } else {
                    mEdOtp.setError(getString(R.string.text_error_enter_otp));
                }
            } else if (viewID == R.id.id_tv_resend_otp) {
                // Resend uses the stored mMobile, not the field, which is disabled once the OTP
                // views show.
                sendRequest(getApiService().postReSendOTP(getOTPRequest(null)), Constants.CODES.POST_RESEND_OTP);
            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
    }

    private ApiService getApiService() {
        return ApiHelper.getClient().create(ApiService.class);
    }

    private PostOTPRequest getOTPRequest(String otp) {
        PostOTPRequest postOTPRequest = new PostOTPRequest();
        postOTPRequest.setMobile(mMobile);
        postOTPRequest.setOtp(otp);
        return postOTPRequest;
    }

    private void sendRequest(Call<Object> call, int requestCode) {
        // It is shown before the call is enqueued, and each of the three callbacks turns it off.
        showProgressDialog(true);
        ApiHelper.execute(call, this, requestCode);
    }

    /**
     * The number found shows the code's field, its button and the resend text.
     */
    private void showOtpViews() {
        // The number is locked so the code is checked for the number already looked up.
        mEdMobileNumber.setEnabled(false);
        mBtnGetOtp.setVisibility(View.GONE);
        mEdOtp.setVisibility(View.VISIBLE);
        mBtnVerifyOtp.setVisibility(View.VISIBLE);
        mTvResendOtp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int responseCode, Response<Object> response, int requestCode) {
        showProgressDialog(false);
        try {
            if (requestCode == Constants.CODES.POST_FIND_USER) {
                showOtpViews();
            } else if (requestCode == Constants.CODES.POST_RESEND_OTP) {
                showToast(getString(R.string.text_otp_sent));
            } else if (requestCode == Constants.CODES.POST_OTP) {
                // The mobile and the whole reply, turned into a JSON string by Util, are stored
                // before HostActivity starts, so the next screen can read them.
                SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance(this);
                sharedPreferenceHelper.saveUserMobile(mMobile);
                sharedPreferenceHelper.saveLandingInfo(Util.toJsonString(response));
                startActivity(new Intent(this, HostActivity.class));
                // With finish, login leaves the back stack, so back from home does not return to
                // it.
                finish();
            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
    }

    /**
     * Shows the server's refusal, {"error": {"message": ...}}, or the generic text when it has none.
     */
    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        showProgressDialog(false);
        String message = getString(R.string.text_generic_issue);
        try {
            // The error body can be read only once. A null body, non-JSON text or a missing key
            // throws here and leaves the generic text in message.
            message = new JSONObject(error.errorBody().string()).getJSONObject("error").getString(Constants.JSON_KEYS.MESSAGE_KEY);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }
        showToast(message);
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        showProgressDialog(false);
        // Reached when no HTTP reply arrived at all, such as a timeout or no connection, unlike
        // onError's refusal.
        showToast(getString(R.string.text_network_error));
        Crashlytics.logException(throwable);
    }
}
