/*
 * Holds one set of per-officer grievance counts decoded by Gson from a single JSON object, one
 * boxed Integer per status key plus a total. Fields are filled by reflection, not through the
 * setters, and nothing here checks that the status counts add up to mOfficerTotal. Implementing
 * Serializable lets the whole object go through Java serialization.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfficerStatsResponse implements Serializable {

    /**
     * Every count is a boxed Integer, so a key missing from the response leaves its getter
     * returning null; unboxing it, for example to sum counts, throws NullPointerException.
     */
    @SerializedName("officer_assigned")
    private Integer mOfficerAssigned;
    @SerializedName("officer_closed")
    private Integer mOfficerClosed;
    @SerializedName("officer_escalated")
    private Integer mOfficerEscalated;
    @SerializedName("officer_in_progress")
    private Integer mOfficerInProgress;
    @SerializedName("officer_open")
    private Integer mOfficerOpen;
    @SerializedName("officer_pending_verification")
    private Integer mOfficerPendingVerification;
    @SerializedName("officer_re-assigned")
    private Integer mOfficerReAssigned;
    @SerializedName("officer_to_be_addressed")
    private Integer mOfficerToBeAddressed;
    @SerializedName("officer_total")
    private Integer mOfficerTotal;

    public Integer getOfficerAssigned() {
        return mOfficerAssigned;
    }

    public void setOfficerAssigned(Integer officerAssigned) {
        mOfficerAssigned = officerAssigned;
    }

    public Integer getOfficerClosed() {
        return mOfficerClosed;
    }

    public void setOfficerClosed(Integer officerClosed) {
        mOfficerClosed = officerClosed;
    }

    public Integer getOfficerEscalated() {
        return mOfficerEscalated;
    }

    public void setOfficerEscalated(Integer officerEscalated) {
        mOfficerEscalated = officerEscalated;
    }

    public Integer getOfficerInProgress() {
        return mOfficerInProgress;
    }

    public void setOfficerInProgress(Integer officerInProgress) {
        mOfficerInProgress = officerInProgress;
    }

    public Integer getOfficerOpen() {
        return mOfficerOpen;
    }

    public void setOfficerOpen(Integer officerOpen) {
        mOfficerOpen = officerOpen;
    }

    public Integer getOfficerPendingVerification() {
        return mOfficerPendingVerification;
    }

    public void setOfficerPendingVerification(Integer officerPendingVerification) {
        mOfficerPendingVerification = officerPendingVerification;
    }

    public Integer getOfficerReAssigned() {
        return mOfficerReAssigned;
    }

    public void setOfficerReAssigned(Integer officerReAssigned) {
        mOfficerReAssigned = officerReAssigned;
    }

    public Integer getOfficerToBeAddressed() {
        return mOfficerToBeAddressed;
    }

    public void setOfficerToBeAddressed(Integer officerToBeAddressed) {
        mOfficerToBeAddressed = officerToBeAddressed;
    }

    public Integer getOfficerTotal() {
        return mOfficerTotal;
    }

    public void setOfficerTotal(Integer officerTotal) {
        mOfficerTotal = officerTotal;
    }

}
