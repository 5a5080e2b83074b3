/*
 * Gson model of a grievance type: a numeric id and a nested Translation read from the annotated
 * keys; an absent id stays 0.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class GrievanceType {

    @SerializedName("id")
    private int mId;
    @SerializedName("translation")
    private Translation mTranslation;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public Translation getTranslation() {
        return mTranslation;
    }

    public void setTranslation(Translation translation) {
        mTranslation = translation;
    }

}
