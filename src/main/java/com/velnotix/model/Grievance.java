/*
 * Holds one grievance as decoded by Gson, with its category, current escalation, escalation
 * actions, types, updates, user and village. Where a matching numeric id exists, each nested
 * object or list sits beside it. The class is not Serializable, unlike FeedDataModel, which
 * carries many of the same keys. Gson assigns fields by reflection, so setters run only on
 * explicit calls, and keys absent from the JSON leave fields null.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Grievance {

    /**
     * Declared as List<Object>, so each element arrives untyped: a JSON object becomes a map
     * rather than the AttachmentsModel that FeedDataModel uses for the same key.
     */
    @SerializedName("attachments")
    private List<Object> mAttachments;
    /**
     * The category object and category_id are separate keys parsed independently, so either may be
     * present without the other.
     */
    @SerializedName("category")
    private Category mCategory;
    @SerializedName("category_id")
    private Integer mCategoryId;
    /**
     * Declared as Object: a string becomes a String, a number a Double, an object a map, and the
     * field is null when absent.
     */
    @SerializedName("comment")
    private Object mComment;
    @SerializedName("created_at")
    private String mCreatedAt;
    /**
     * Uses the same CurrentEscalation type that FeedDataModel uses for this key.
     */
    @SerializedName("current_escalation")
    private CurrentEscalation mCurrentEscalation;
    /**
     * JSON key escalation_actions maps to mEscalationActionsList, reached through
     * getEscalationActionsList and setEscalationActionsList.
     */
    @SerializedName("escalation_actions")
    private List<EscalationAction> mEscalationActionsList;
    /**
     * Elements are built as GrievanceType from the field's generic type; an absent key gives null,
     * not an empty list.
     */
    @SerializedName("grievance_types")
    private List<GrievanceType> mGrievanceTypes;
    @SerializedName("id")
    private Integer mId;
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
     * The nested village object and village_id come from the same payload but are stored
     * separately, and either may be null.
     */
    @SerializedName("village")
    private Village mVillage;
    @SerializedName("village_id")
    private Integer mVillageId;

    public List<EscalationAction> getEscalationActionsList() {
        return mEscalationActionsList;
    }

    public void setEscalationActionsList(List<EscalationAction> mEscalationActionsList) {
        this.mEscalationActionsList = mEscalationActionsList;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public List<Object> getAttachments() {
        return mAttachments;
    }

    public void setAttachments(List<Object> attachments) {
        mAttachments = attachments;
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

    public Integer getCategoryId() {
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

    public Integer getUserId() {
        return mUserId;
    }

    public void setUserId(Integer userId) {
        mUserId = userId;
    }

    public Village getVillage() {
        return mVillage;
    }

    public void setVillage(Village village) {
        mVillage = village;
    }

    public Integer getVillageId() {
        return mVillageId;
    }

    public void setVillageId(Integer villageId) {
        mVillageId = villageId;
    }

}
