/*
 * Gson model of an officer's name, designation and avatar. It is Serializable so it can go into an
 * intent extra or a Bundle, and each of its fields is a String, which is Serializable too.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Officer implements Serializable {

    @SerializedName("name")
    private String mName;
    @SerializedName("designation")
    private String mDesignation;
    @SerializedName("avatar")
    private String mAvatar;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDesignation() {
        return mDesignation;
    }

    public void setDesignation(String designation) {
        mDesignation = designation;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

}
