/*
 * Holds one action object parsed by Gson: three reference strings under the keys ref1, ref2 and
 * ref3, plus a type string, each reached through a plain getter and setter. Button nests one of
 * these under its action key.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Action {

    @SerializedName("ref1")
    private String mRef1;
    @SerializedName("ref2")
    private String mRef2;
    @SerializedName("ref3")
    private String mRef3;
    @SerializedName("type")
    private String mType;

    public String getRef1() {
        return mRef1;
    }

    public void setRef1(String ref1) {
        mRef1 = ref1;
    }

    public String getRef2() {
        return mRef2;
    }

    public void setRef2(String ref2) {
        mRef2 = ref2;
    }

    public String getRef3() {
        return mRef3;
    }

    public void setRef3(String ref3) {
        mRef3 = ref3;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

}
