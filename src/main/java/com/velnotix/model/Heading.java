/*
 * Holds strings for the keys en and te, matching Cancel, Continue and Description; Gson leaves
 * either field null when its key is missing.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Heading {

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
