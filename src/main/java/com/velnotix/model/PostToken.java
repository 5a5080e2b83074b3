/*
 * Request body with one field, which Gson writes as {"token": ...}.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class PostToken {

    @SerializedName("token")
    private String mToken;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

}
