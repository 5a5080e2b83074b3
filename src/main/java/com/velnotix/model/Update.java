/*
 * Holds one update entry decoded by Gson: a heading and body, timestamps as raw strings, its own
 * id, an updateable id and type pair, and a reference id and type left untyped as Object. Fields
 * are filled by reflection from the keys in @SerializedName, and Serializable lets instances go
 * through Java serialization.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Update implements Serializable {

    @SerializedName("body")
    private String mBody;
    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("heading")
    private String mHeading;
    @SerializedName("id")
    private Long mId;
    /**
     * The JSON key is spelled referance_id and must stay that way to match the payload, while
     * renaming the Java field alone is harmless. This field and mReferenceType are both Object, so
     * Gson stores whatever JSON value arrives and callers must check its runtime type before
     * casting.
     */
    @SerializedName("referance_id")
    private Object mReferanceId;
    @SerializedName("reference_type")
    private Object mReferenceType;
    @SerializedName("updateable_id")
    private Long mUpdateableId;
    @SerializedName("updateable_type")
    private String mUpdateableType;
    @SerializedName("updated_at")
    private String mUpdatedAt;

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getHeading() {
        return mHeading;
    }

    public void setHeading(String heading) {
        mHeading = heading;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public Object getReferanceId() {
        return mReferanceId;
    }

    public void setReferanceId(Object referanceId) {
        mReferanceId = referanceId;
    }

    public Object getReferenceType() {
        return mReferenceType;
    }

    public void setReferenceType(Object referenceType) {
        mReferenceType = referenceType;
    }

    public Long getUpdateableId() {
        return mUpdateableId;
    }

    public void setUpdateableId(Long updateableId) {
        mUpdateableId = updateableId;
    }

    public String getUpdateableType() {
        return mUpdateableType;
    }

    public void setUpdateableType(String updateableType) {
        mUpdateableType = updateableType;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

}
