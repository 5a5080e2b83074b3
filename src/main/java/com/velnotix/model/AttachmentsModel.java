/*
 * Holds the metadata of one attachment as decoded from JSON by Gson, and is Serializable so an
 * instance can be passed through Java serialization. Gson fills the fields directly by reflection,
 * so setters run only when code calls them. Any key missing from the payload leaves its field
 * null.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttachmentsModel implements Serializable {


    /**
     * Kept as the raw server string; no date parsing happens here.
     */
    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("file_name")
    private String mFileName;
    @SerializedName("file_type")
    private String mFileType;
    /**
     * Boxed Integer, so it is null when grievance_id is absent; unboxing it to int in that case
     * throws NullPointerException.
     */
    @SerializedName("grievance_id")
    private Integer mGrievanceId;
    @SerializedName("id")
    private Integer mId;
    @SerializedName("resized")
    private Integer mResized;
    @SerializedName("updated_at")
    private String mUpdatedAt;

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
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

    public Integer getResized() {
        return mResized;
    }

    public void setResized(Integer resized) {
        mResized = resized;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

}
