/*
 * Carries one grievance record decoded by Gson, with its attachments, category, current
 * escalation, types, updates and user, and is Serializable. Two views of progress sit side by
 * side: updates holds a list and latest_update a single Update, each parsed from its own key with
 * no link enforced between them. Gson writes the fields by reflection, so setters do not run
 * during parsing, and an absent key leaves its field null.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedDataModel implements Serializable {

    /**
     * A list of AttachmentsModel, which is Serializable; it is null rather than empty when the key
     * is missing.
     */
    @SerializedName("attachments")
    private List<AttachmentsModel> mAttachments;
    @SerializedName("category")
    private Category mCategory;
    /**
     * Read through geCategoryId, the only getter that returns this field.
     */
    @SerializedName("category_id")
    private Integer mCategoryId;
    /**
     * Declared as Object, so Gson maps a JSON string to String, a number to Double (for example, 5
     * to 5.0), and an object to a map.
     */
    @SerializedName("comment")
    private Object mComment;
    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("current_escalation")
    private CurrentEscalation mCurrentEscalation;
    @SerializedName("grievance_types")
    private List<GrievanceType> mGrievanceTypes;
    @SerializedName("id")
    private Integer mId;
    /**
     * Parsed from latest_update independently of updates, so its value need not equal the last
     * element of getUpdates().
     */
    @SerializedName("latest_update")
    private Update mLatestUpdate;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("updated_at")
    private String mUpdatedAt;
    @SerializedName("updates")
    private List<Update> mUpdates;
    @SerializedName("user")
    private User mUser;
    @SerializedName("user_id")
    private Integer mUserId;
    /**
     * Only the village id is carried here; unlike Grievance, there is no nested village object.
     */
    @SerializedName("village_id")
    private Integer mVillageId;

    public List<AttachmentsModel> getAttachments() {
        return mAttachments;
    }

    public void setAttachments(List<AttachmentsModel> mAttachments) {
        this.mAttachments = mAttachments;
    }


    public Update getLatestUpdate() {
        return mLatestUpdate;
    }

    public void setLatestUpdate(Update mLatestUpdate) {
        this.mLatestUpdate = mLatestUpdate;
    }

    public Object getComment() {
        return mComment;
    }

    public void setComment(Object comment) {
        mComment = comment;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public CurrentEscalation getCurrentEscalation() {
        return mCurrentEscalation;
    }

    public void setCurrentEscalation(CurrentEscalation currentEscalation) {
        mCurrentEscalation = currentEscalation;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public Integer geCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        mCategoryId = categoryId;
    }

    public List<GrievanceType> getGrievanceTypes() {
        return mGrievanceTypes;
    }

    public void setGrievanceTypes(List<GrievanceType> grievanceTypes) {
        mGrievanceTypes = grievanceTypes;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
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

    public List<Update> getUpdates() {
        return mUpdates;
    }

    public void setUpdates(List<Update> updates) {
        mUpdates = updates;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public Integer getUserId() {
        return mUserId;
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public Integer getVillageId() {
        return mVillageId;
    }

    public void setVillageId(Integer villageId) {
        mVillageId = villageId;
    }

}
