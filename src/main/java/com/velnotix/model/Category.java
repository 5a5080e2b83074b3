/*
 * Gson model of a category: an image name and a nested Translation, each filled from its annotated
 * key; an absent key leaves the field null.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("image")
    private String mImage;
    @SerializedName("translation")
    private Translation mTranslation;

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public Translation getTranslation() {
        return mTranslation;
    }

    public void setTranslation(Translation translation) {
        mTranslation = translation;
    }

}
