/*
 * Holds one village decoded by Gson, including nested objects: a Mandal, a Pivot carrying
 * grievance ids and a Translation, alongside a code, a name and raw string timestamps. It does not
 * implement Serializable, unlike several sibling models.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Village {

    @SerializedName("created_at")
    private String mCreatedAt;
    @SerializedName("id")
    private Long mId;
    /**
     * Both the nested mandal object and the flat mandal_id key are mapped; Gson fills them
     * independently, so either may be null while the other is set, and nothing here checks that
     * they agree.
     */
    @SerializedName("mandal")
    private Mandal mMandal;
    @SerializedName("mandal_id")
    private Long mMandalId;
    @SerializedName("name")
    private String mName;
    @SerializedName("pivot")
    private Pivot mPivot;
    @SerializedName("translation")
    private Translation mTranslation;
    @SerializedName("updated_at")
    private String mUpdatedAt;
    /**
     * Boxed Long like mId, so an absent village_code key leaves it null.
     */
    @SerializedName("village_code")
    private Long mVillageCode;

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public Mandal getMandal() {
        return mMandal;
    }

    public void setMandal(Mandal mandal) {
        mMandal = mandal;
    }

    public Long getMandalId() {
        return mMandalId;
    }

    public void setMandalId(Long mandalId) {
        mMandalId = mandalId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Pivot getPivot() {
        return mPivot;
    }

    public void setPivot(Pivot pivot) {
        mPivot = pivot;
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

    public Long getVillageCode() {
        return mVillageCode;
    }

    public void setVillageCode(Long villageCode) {
        mVillageCode = villageCode;
    }

}
