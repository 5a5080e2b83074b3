/*
 * Describes one pop-up as decoded by Gson: nested JSON objects for the button, heading and
 * description go into the Button, Heading and Description types, while flags, timing values, an
 * image string and comments stay as plain values. Gson fills the fields by reflection from the
 * keys in @SerializedName, so the setters matter only for code that builds or edits an instance by
 * hand.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class PopUpInfoModel {

    @SerializedName("button")
    private Button mButton;
    /**
     * Boxed Boolean flags here and in mIsHidden are null when their key is absent, so unboxing
     * them in a condition throws NullPointerException.
     */
    @SerializedName("can_be_closed")
    private Boolean mCanBeClosed;
    @SerializedName("comments")
    private String mComments;
    @SerializedName("description")
    private Description mDescription;
    /**
     * Kept as the raw string sent, while the snooze time is an Integer; nothing here parses or
     * compares the two.
     */
    @SerializedName("expiry_time")
    private String mExpiryTime;
    @SerializedName("heading")
    private Heading mHeading;
    @SerializedName("id")
    private Integer mId;
    @SerializedName("image")
    private String mImage;
    @SerializedName("is_hidden")
    private Boolean mIsHidden;
    @SerializedName("resized")
    private Integer mResized;
    @SerializedName("snooze_time")
    private Integer mSnoozeTime;

    public Integer getResized() {
        return mResized;
    }

    /**
     * The parameter has the same name as the field and shadows it, so this. is required; without
     * it the assignment would only overwrite the parameter.
     */
    public void setResized(Integer mResized) {
        this.mResized = mResized;
    }

    public Button getButton() {
        return mButton;
    }

    public void setButton(Button button) {
        mButton = button;
    }

    public Boolean getCanBeClosed() {
        return mCanBeClosed;
    }

    public void setCanBeClosed(Boolean canBeClosed) {
        mCanBeClosed = canBeClosed;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public String getExpiryTime() {
        return mExpiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        mExpiryTime = expiryTime;
    }

    public Heading getHeading() {
        return mHeading;
    }

    public void setHeading(Heading heading) {
        mHeading = heading;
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

    public Boolean getIsHidden() {
        return mIsHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        mIsHidden = isHidden;
    }

    public Integer getSnoozeTime() {
        return mSnoozeTime;
    }

    public void setSnoozeTime(Integer snoozeTime) {
        mSnoozeTime = snoozeTime;
    }

}
