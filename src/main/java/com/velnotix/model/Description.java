/*
 * Pairs two strings keyed en and te for Gson; neither is required, and an absent key leaves its
 * field null.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Description {

    @SerializedName("en")
    private String mEn;
    @SerializedName("te")
    private String mTe;

    public String getEn() {
        return mEn;
    }

    public void setEn(String en) {
        mEn = en;
    }

    public String getTe() {
        return mTe;
    }

    public void setTe(String te) {
        mTe = te;
    }

}
