/*
 * Carries one category record with its grievance counts, decoded from JSON by Gson and
 * Serializable for Java serialization. Gson writes each field directly by reflection, not through
 * its setter, so absent keys leave fields null and logic added to a setter does not run on parse.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryWiseModel implements Serializable {

    /**
     * The counts are stored exactly as received and nothing ties them together; for example,
     * grievances_count 10 with open 7 and closed 2 is kept as given, with no check that open plus
     * closed equals the total.
     */
    @SerializedName("closed_grievances_count")
    private Integer mClosedGrievancesCount;
    @SerializedName("created_at")
    private String mCreatedAt;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON: a string stays a String, a
     * number becomes a Double, an object becomes a map, and JSON null or a missing key gives null.
     */
    @SerializedName("deleted_at")
    private Object mDeletedAt;
    @SerializedName("grievances_count")
    private Integer mGrievancesCount;
    @SerializedName("id")
    private Integer mId;
    @SerializedName("image")
    private String mImage;
    /**
     * Stored as an Integer rather than a Boolean, so a check must compare numbers and guard
     * against null before unboxing.
     */
    @SerializedName("is_hidden")
    private Integer mIsHidden;
    @SerializedName("name")
    private String mName;
    @SerializedName("open_grievances_count")
    private Integer mOpenGrievancesCount;
    @SerializedName("slug")
    private String mSlug;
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

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public Integer getIsHidden() {
        return mIsHidden;
    }

    public void setIsHidden(Integer isHidden) {
        mIsHidden = isHidden;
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

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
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
