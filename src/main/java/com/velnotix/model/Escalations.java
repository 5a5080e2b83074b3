/*
 * Holds one escalation record decoded by Gson, including a list of Actions and an Officer object.
 * Timestamps and the deadline stay as the raw JSON strings. List and object fields are null, not
 * empty, when their key is missing, so callers iterating getActions() must check for null first.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Escalations {

    /**
     * The element type is Actions, not Action; Gson uses the field's generic type to build each
     * element.
     */
    @SerializedName("actions")
    private List<Actions> mActions;
    @SerializedName("created_at")
    private String mCreatedAt;
    /**
     * Declared as Object, so Gson gives a String, Double, map or list to match the JSON value, or
     * null when feedback is absent or null.
     */
    @SerializedName("feedback")
    private Object mFeedback;
    @SerializedName("grievance_id")
    private Integer mGrievanceId;
    @SerializedName("id")
    private Integer mId;
    @SerializedName("is_active")
    private Boolean mIsActive;
    @SerializedName("level")
    private Integer mLevel;
    /**
     * The nested officer object and the officer_id number are separate keys, each null when
     * absent, so one may be set without the other.
     */
    @SerializedName("officer")
    private Officer mOfficer;
    @SerializedName("officer_id")
    private Integer mOfficerId;
    @SerializedName("resolution_deadline")
    private String mResolutionDeadline;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("updated_at")
    private String mUpdatedAt;

    public List<Actions> getActions() {
        return mActions;
    }

    public void setActions(List<Actions> actions) {
        mActions = actions;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public Object getFeedback() {
        return mFeedback;
    }

    public void setFeedback(Object feedback) {
        mFeedback = feedback;
    }

    public Integer getGrievanceId() {
        return mGrievanceId;
    }

    public void setGrievanceId(Integer grievanceId) {
        mGrievanceId = grievanceId;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public Boolean getIsActive() {
        return mIsActive;
    }

    public void setIsActive(Boolean isActive) {
        mIsActive = isActive;
    }

    public Integer getLevel() {
        return mLevel;
    }

    public void setLevel(Integer level) {
        mLevel = level;
    }

    public Officer getOfficer() {
        return mOfficer;
    }

    public void setOfficer(Officer officer) {
        mOfficer = officer;
    }

    public Integer getOfficerId() {
        return mOfficerId;
    }

    public void setOfficerId(Integer officerId) {
        mOfficerId = officerId;
    }

    public String getResolutionDeadline() {
        return mResolutionDeadline;
    }

    public void setResolutionDeadline(String resolutionDeadline) {
        mResolutionDeadline = resolutionDeadline;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

}
