package com.velnotix.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the login calls: the officer's mobile number, and the one-time code where one is checked.
 */
public class PostOTPRequest {

    @SerializedName("mobile")
    private String mMobile;
    @SerializedName("otp")
    private String mOtp;

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getOtp() {
        return mOtp;
    }

    public void setOtp(String otp) {
        mOtp = otp;
    }

}
