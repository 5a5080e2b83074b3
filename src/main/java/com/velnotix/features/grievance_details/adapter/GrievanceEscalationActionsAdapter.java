/*
 * Binds escalation actions to rows of item_layout_actions. For each row, onBindViewHolder gathers
 * the officer name from the action's escalation, the status, the optional comment and the creation
 * time. setActionDetails turns these into a status sentence with the status in bold, an italic
 * quoted comment that is hidden when absent, and a formatted date. The Context is used on every
 * bind to read the language preference.
 */
package com.velnotix.features.grievance_details.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.model.EscalationAction;
import com.velnotix.model.GrievanceEscalation;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

import java.util.ArrayList;

public class GrievanceEscalationActionsAdapter extends RecyclerView.Adapter<GrievanceEscalationActionsAdapter.EscalationViewHolder> {
    private ArrayList<EscalationAction> mEscalationActionList;
    private Context mContext;

    public GrievanceEscalationActionsAdapter(ArrayList<EscalationAction> mEscalationActionList, Context mContext) {
        this.mEscalationActionList = mEscalationActionList;
        this.mContext = mContext;
    }

    @Override
    public EscalationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_actions, parent, false);
        return new EscalationViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(EscalationViewHolder holder, int position) {
        EscalationAction escalationAction = mEscalationActionList.get(position);
        // getGrievanceEscalation() and its officer must be non-null, because the officer's name is
        // read below without a check.
        GrievanceEscalation grievanceEscalation = escalationAction.getGrievanceEscalation();
        // comment ends up equal to getComment() either way, null included. A null value reaches
        // setActionDetails and hides the comment view.
        String comment = null;
        if (escalationAction.getComment() != null)
            comment = escalationAction.getComment();
        setActionDetails(
                holder.mTvActionStatus,
                holder.mTvActionComment,
                holder.mTvActionUpdatedDate,
                grievanceEscalation.getOfficer().getName(),
                escalationAction.getStatus(),
                comment,
                escalationAction.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return mEscalationActionList.size();
    }

    /**
     * Caches the row's three text views once at inflation, so each bind avoids lookups.
     */
    static class EscalationViewHolder extends RecyclerView.ViewHolder {
        TextView mTvActionStatus;
        TextView mTvActionComment;
        TextView mTvActionUpdatedDate;

        public EscalationViewHolder(View itemView) {
            super(itemView);
            mTvActionStatus = itemView.findViewById(R.id.id_tv_action_status);
            mTvActionComment = itemView.findViewById(R.id.id_tv_action_comment);
            mTvActionUpdatedDate = itemView.findViewById(R.id.id_tv_action_updated_date);
        }
    }

    private void setActionDetails(
            TextView mTvActionStatus,
            TextView mTvActionComment,
            TextView mTvActionUpdateDate,
            String managerName,
            String escalationActionStatus,
            String escalationActionComment,
            String escalationCreatedAt) {

        // Both branches below build the same text and the same bold span, so the Telugu preference
        // does not change what is shown.
        String langPref = SharedPreferenceHelper.getInstance(mContext).getSelectedLangSelection();
        if (langPref.equalsIgnoreCase(Constants.TELUGU_LANGUAGE_CODE)) {

            // Upper-cases only the first character, so "pending" becomes "Pending". The status
            // must have at least one character, or substring(0, 1) throws.
            String capitalizedStatus = escalationActionStatus.substring(0, 1).toUpperCase() + escalationActionStatus.substring(1);

            // The suffix " marked status as: " is 19 characters long, so a span starting at
            // managerName.length() + 19 begins exactly at the status. For example, a name
            // "Officer" (7 characters) puts the bold start at index 26. Changing this wording
            // requires changing the 19.
            SpannableStringBuilder str = new SpannableStringBuilder(managerName + " marked status as: " + capitalizedStatus);

            // Bold the status part after "<name> marked status as: "
            str.setSpan(new StyleSpan(Typeface.BOLD), managerName.length() + 19, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvActionStatus.setText(str);
        } else {

            String capitalizedStatus = escalationActionStatus.substring(0, 1).toUpperCase() + escalationActionStatus.substring(1);

            SpannableStringBuilder str = new SpannableStringBuilder(managerName + " marked status as: " + capitalizedStatus);

            str.setSpan(new StyleSpan(Typeface.BOLD), managerName.length() + 19, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvActionStatus.setText(str);
        }
        // The VISIBLE branch is needed as well as GONE, because a recycled row may have been
        // hidden by an earlier bind.
        if (escalationActionComment != null) {
            mTvActionComment.setVisibility(View.VISIBLE);
            // Keeps the view's current typeface and applies the italic style to it on every bind.
            mTvActionComment.setTypeface(mTvActionComment.getTypeface(), Typeface.ITALIC);
            mTvActionComment.setText("\"" + escalationActionComment + "\"");
        } else {
            mTvActionComment.setVisibility(View.GONE);
        }
        mTvActionUpdateDate.setText(Util.geFormattedTime(escalationCreatedAt));
    }
}
