/*
 * Groups the parts of one button decoded by Gson: an Action, a Cancel and a Continue object plus a
 * color string, each under its own JSON key.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Button {

    @SerializedName("action")
    private Action mAction;
    @SerializedName("cancel")
    private Cancel mCancel;
    @SerializedName("color")
    private String mColor;
    /**
     * The key continue is a Java keyword, so the field is named mContinue and the annotation
     * supplies the real key.
     */
    @SerializedName("continue")
    private Continue mContinue;

    public Action getAction() {
        return mAction;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public Cancel getCancel() {
        return mCancel;
    }

    public void setCancel(Cancel cancel) {
        mCancel = cancel;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public Continue getContinue() {
        return mContinue;
    }

    public void setContinue(Continue mContinue) {
        this.mContinue = mContinue;
    }
}
