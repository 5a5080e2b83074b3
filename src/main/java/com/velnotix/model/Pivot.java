/*
 * Holds two Long ids decoded by Gson from the grievance_id and grievance_type_id keys; because
 * they are boxed, either one is null when its key is absent.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

public class Pivot {

    @SerializedName("grievance_id")
    private Long mGrievanceId;
    @SerializedName("grievance_type_id")
    private Long mGrievanceTypeId;

    public Long getGrievanceId() {
        return mGrievanceId;
    }

    public void setGrievanceId(Long grievanceId) {
        mGrievanceId = grievanceId;
    }

    public Long getGrievanceTypeId() {
        return mGrievanceTypeId;
    }

    public void setGrievanceTypeId(Long grievanceTypeId) {
        mGrievanceTypeId = grievanceTypeId;
    }

}
