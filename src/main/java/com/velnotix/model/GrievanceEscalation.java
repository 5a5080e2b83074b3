/*
 * Holds one escalation of a grievance with its assigned Officer, decoded by Gson and Serializable
 * for Java serialization. Its numeric fields are Long, so values above Integer.MAX_VALUE
 * (2147483647) still fit, whereas EscalationData and Escalations read the same keys into Integer
 * fields.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GrievanceEscalation implements Serializable {


    @SerializedName("created_at")
    private String mCreatedAt;
    /**
     * Because this is a Long, getGrievanceId().equals(x) with an Integer x such as 42 returns
     * false even when the numbers match; compare longValue() instead.
     */
    @SerializedName("grievance_id")
    private Long mGrievanceId;
    @SerializedName("id")
    private Long mId;
    @SerializedName("is_active")
    private Boolean mIsActive;
    @SerializedName("level")
    private Long mLevel;
    @SerializedName("officer")
    private Officer mOfficer;
    @SerializedName("officer_id")
    private Long mOfficerId;
    /**
     * Kept as the raw deadline string; nothing here parses or validates it.
     */
    @SerializedName("resolution_deadline")
    private String mResolutionDeadline;
    /**
     * Declared as Object: Gson returns a String for a JSON string, a Double for a number (for
     * example, 1 as 1.0), a map for an object, and null when absent.
     */
    @SerializedName("status")
    private Object mStatus;
    @SerializedName("updated_at")
    private String mUpdatedAt;

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public Long getGrievanceId() {
        return mGrievanceId;
    }

    public void setGrievanceId(Long grievanceId) {
        mGrievanceId = grievanceId;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public Boolean getIsActive() {
        return mIsActive;
    }

    public void setIsActive(Boolean isActive) {
        mIsActive = isActive;
    }

    public Long getLevel() {
        return mLevel;
    }

    public void setLevel(Long level) {
        mLevel = level;
    }

    public Officer getOfficer() {
        return mOfficer;
    }

    public void setOfficer(Officer officer) {
        mOfficer = officer;
    }

    public Long getOfficerId() {
        return mOfficerId;
    }

    public void setOfficerId(Long officerId) {
        mOfficerId = officerId;
    }

    public String getResolutionDeadline() {
        return mResolutionDeadline;
    }

    public void setResolutionDeadline(String resolutionDeadline) {
        mResolutionDeadline = resolutionDeadline;
    }

    public Object getStatus() {
        return mStatus;
    }

    public void setStatus(Object status) {
        mStatus = status;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

}
