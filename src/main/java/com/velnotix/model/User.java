/*
 * Gson model that keeps only the name key of a user object and ignores other keys.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

}
