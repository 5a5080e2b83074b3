/*
 * Holds one notification decoded by Gson, with each field filled by reflection from the JSON key
 * named in its @SerializedName annotation; the accessors only read and write those fields.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class NotificationModel {

    @SerializedName("body")
    private String mBody;
    @SerializedName("channel")
    private String mChannel;
    @SerializedName("created_at")
    private String mCreatedAt;
    /**
     * Primitive int, so an absent or null id key leaves 0, which cannot be told apart from a real
     * id of 0; the same holds for mNotifiableId.
     */
    @SerializedName("id")
    private int mId;
    /**
     * Boxed Boolean, so getIsRead can return null when the key is absent; unboxing it directly in
     * a condition then throws NullPointerException.
     */
    @SerializedName("is_read")
    private Boolean mIsRead;
    @SerializedName("notifiable_id")
    private int mNotifiableId;
    @SerializedName("notifiable_type")
    private String mNotifiableType;
    @SerializedName("updated_at")
    private String mUpdatedAt;

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public Boolean getIsRead() {
        return mIsRead;
    }

    public void setIsRead(Boolean isRead) {
        mIsRead = isRead;
    }

    public int getNotifiableId() {
        return mNotifiableId;
    }

    public void setNotifiableId(int notifiableId) {
        mNotifiableId = notifiableId;
    }

    public String getNotifiableType() {
        return mNotifiableType;
    }

    public void setNotifiableType(String notifiableType) {
        mNotifiableType = notifiableType;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }
}
