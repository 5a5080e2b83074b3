/*
 * Gson model of one escalation action: a comment, a status and a creation time as strings from the
 * annotated keys, plus the nested GrievanceEscalation. No field is parsed or checked here.
 */
package com.velnotix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One action taken on an escalation. Lists of these travel in intent extras, so it and what it
 * holds are Serializable.
 */
public class EscalationAction implements Serializable {

    @SerializedName("comment")
    private String mComment;
    @SerializedName("status")
    private String mStatus;
    /**
     * The server's text is kept as it is, and no date parsing happens here.
     */
    @SerializedName("created_at")
    private String mCreatedAt;
    /**
     * If this nested type, or anything it holds, is not Serializable, writing a list of these into
     * an intent fails at run time with NotSerializableException.
     */
    @SerializedName("grievance_escalation")
    private GrievanceEscalation mGrievanceEscalation;

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public GrievanceEscalation getGrievanceEscalation() {
        return mGrievanceEscalation;
    }

    public void setGrievanceEscalation(GrievanceEscalation grievanceEscalation) {
        mGrievanceEscalation = grievanceEscalation;
    }

}
