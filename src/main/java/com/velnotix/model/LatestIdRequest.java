/*
 * Request body whose primitive int latestid is 0 until set, so Gson always writes it out.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class LatestIdRequest {

    @SerializedName("latestid")
    private int mLatestid;

    public int getLatestid() {
        return mLatestid;
    }

    public void setLatestid(int latestid) {
        mLatestid = latestid;
    }

}
