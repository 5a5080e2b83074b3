/*
 * Gson model holding only the nested Translation under the key translation; it is null when the
 * key is absent.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Mandal {

    @SerializedName("translation")
    private Translation mTranslation;

    public Translation getTranslation() {
        return mTranslation;
    }

    public void setTranslation(Translation translation) {
        mTranslation = translation;
    }

}
