/*
 * Describes the escalation attached to a grievance, as decoded by Gson; both FeedDataModel and
 * Grievance hold this type under current_escalation. It is Serializable, so it can travel inside a
 * serialized FeedDataModel.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentEscalation implements Serializable {

    /**
     * The key id maps to mID, read through getID and setID rather than getId.
     */
    @SerializedName("id")
    private Integer mID;
    @SerializedName("avatar")
    private String mAvatar;
    /**
     * Boxed, so it is null when level is absent; unboxing it into int then throws
     * NullPointerException.
     */
    @SerializedName("level")
    private Integer mLevel;
    @SerializedName("officer_designation")
    private String mOfficerDesignation;
    @SerializedName("officer_id")
    private Integer mOfficerId;
    @SerializedName("officer_name")
    private String mOfficerName;
    /**
     * Kept as the raw server string; no parsing or time-zone handling happens here.
     */
    @SerializedName("resolution_deadline")
    private String mResolutionDeadline;


    public Integer getID() {
        return mID;
    }

    public void setID(Integer mID) {
        this.mID = mID;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public Integer getLevel() {
        return mLevel;
    }

    public void setLevel(Integer level) {
        mLevel = level;
    }

    public String getOfficerDesignation() {
        return mOfficerDesignation;
    }

    public void setOfficerDesignation(String officerDesignation) {
        mOfficerDesignation = officerDesignation;
    }

    public Integer getOfficerId() {
        return mOfficerId;
    }

    public void setOfficerId(Integer officerId) {
        mOfficerId = officerId;
    }

    public String getOfficerName() {
        return mOfficerName;
    }

    public void setOfficerName(String officerName) {
        mOfficerName = officerName;
    }


    public String getResolutionDeadline() {
        return mResolutionDeadline;
    }

    public void setResolutionDeadline(String resolutionDeadline) {
        mResolutionDeadline = resolutionDeadline;
    }

}
