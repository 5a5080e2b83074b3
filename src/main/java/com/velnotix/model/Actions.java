/*
 * Gson model with three fields read from the annotated JSON keys. resized arrives here as an int,
 * while AttachmentsPreviewActivity compares a string flag to "1".
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Actions {

    @SerializedName("resized")
    private int mResized;
    @SerializedName("attachments")
    private String mAttachment;
    @SerializedName("comment")
    private String mComment;

    public int getResized() {
        return mResized;
    }

    public void setResized(int resized) {
        mResized = resized;
    }

    public String getAttachment() {
        return mAttachment;
    }

    public void setAttachment(String attachment) {
        mAttachment = attachment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

}
