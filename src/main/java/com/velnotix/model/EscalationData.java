/*
 * Holds one escalation entry decoded by Gson together with a full nested Grievance, so a single
 * payload carries both the escalation's own fields and the grievance object. Unlike
 * CurrentEscalation and GrievanceEscalation, it does not implement Serializable. Fields are filled
 * by reflection, so setters are not called during parsing.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class EscalationData {

    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("grievance")
    private Grievance mGrievance;
    /**
     * Parsed from its own key, independently of the nested grievance; nothing here checks that
     * this id matches the id inside getGrievance().
     */
    @SerializedName("grievance_id")
    private Integer mGrievanceId;
    @SerializedName("id")
    private Integer mId;
    @SerializedName("is_active")
    private Boolean mIsActive;
    @SerializedName("level")
    private Integer mLevel;
    @SerializedName("officer_id")
    private Integer mOfficerId;
    @SerializedName("resolution_deadline")
    private String mResolutionDeadline;
    /**
     * Declared as Object here, whereas Escalations declares status as a String. A JSON string
     * yields a String, a number yields a Double (for example, 3 becomes 3.0), and an object yields
     * a map.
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

    public Grievance getGrievance() {
        return mGrievance;
    }

    public void setGrievance(Grievance grievance) {
        mGrievance = grievance;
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
