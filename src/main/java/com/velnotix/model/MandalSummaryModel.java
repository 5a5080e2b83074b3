/*
 * Carries one record decoded by Gson, which fills each field by reflection from the JSON key named
 * in its @SerializedName annotation rather than through the setters. It holds an id, a name, a
 * district id, three grievance counts, timestamps kept as raw strings and a nested Translation.
 * Implementing Serializable lets whole instances go through Java serialization, and the nested
 * Translation type implements it too.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MandalSummaryModel implements Serializable {

    /**
     * Counts are boxed Integer, so a key missing from the JSON or sent as null leaves the field
     * null rather than 0; callers must null-check before unboxing or doing arithmetic with them.
     */
    @SerializedName("closed_grievances_count")
    private Integer mClosedGrievancesCount;
    /**
     * Timestamps stay exactly as the strings sent; nothing here parses them.
     */
    @SerializedName("created_at")
    private String mCreatedAt;
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives here; callers must check its
     * runtime type before casting it.
     */
    @SerializedName("deleted_at")
    private Object mDeletedAt;
    @SerializedName("district_id")
    private Integer mDistrictId;
    @SerializedName("grievances_count")
    private Integer mGrievancesCount;
    @SerializedName("id")
    private Integer mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("open_grievances_count")
    private Integer mOpenGrievancesCount;
    @SerializedName("translation")
    private Translation mTranslation;
    @SerializedName("updated_at")
    private String mUpdatedAt;

    public Integer getClosedGrievancesCount() {
        return mClosedGrievancesCount;
    }

    public void setClosedGrievancesCount(Integer closedGrievancesCount) {
        mClosedGrievancesCount = closedGrievancesCount;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public Object getDeletedAt() {
        return mDeletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        mDeletedAt = deletedAt;
    }

    public Integer getDistrictId() {
        return mDistrictId;
    }

    public void setDistrictId(Integer districtId) {
        mDistrictId = districtId;
    }

    public Integer getGrievancesCount() {
        return mGrievancesCount;
    }

    public void setGrievancesCount(Integer grievancesCount) {
        mGrievancesCount = grievancesCount;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Integer getOpenGrievancesCount() {
        return mOpenGrievancesCount;
    }

    public void setOpenGrievancesCount(Integer openGrievancesCount) {
        mOpenGrievancesCount = openGrievancesCount;
    }

    public Translation getTranslation() {
        return mTranslation;
    }

    public void setTranslation(Translation translation) {
        mTranslation = translation;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

}
