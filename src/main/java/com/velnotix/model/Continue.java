/*
 * Same two-key shape as Cancel: strings under en and te, parsed by Gson, each null if its key is
 * absent.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Continue {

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
