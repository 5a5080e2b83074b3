/*
 * Binds escalations to rows that show the assigned officer's name, designation, capitalized
 * status, a level header and a round avatar. Each bind reads the officer from the escalation, so
 * the officer must be non-null. The avatar is loaded by Picasso from the uploads photo path
 * through CircleTransform, or replaced by the dark profile icon when the avatar string is empty.
 */
package com.velnotix.features.grievance_details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.model.Escalations;
import com.velnotix.model.Officer;
import com.velnotix.utils.CircleTransform;
import com.velnotix.utils.Constants;
import com.velnotix.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ResolutionByOfficerAdapter extends RecyclerView.Adapter<ResolutionByOfficerAdapter.ResolutionByOfficerViewHolder> {
    private ArrayList<Escalations> mEscalationsList;
    private Context mContext;

    public ResolutionByOfficerAdapter(ArrayList<Escalations> mEscalationsList, Context mContext) {
        this.mEscalationsList = mEscalationsList;
        this.mContext = mContext;
    }

    @Override
    public ResolutionByOfficerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_resoultion_by_officer, parent, false);
        return new ResolutionByOfficerViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ResolutionByOfficerViewHolder holder, int position) {
        // Each row reads its escalation by position, so list order sets the display order.
        Escalations escalations = mEscalationsList.get(position);
        Officer officer = escalations.getOfficer();
        holder.mOfficerName.setText(officer.getName());
        holder.mOfficerDesignation.setText(officer.getDesignation());
        holder.mEscalationStatus.setText(Util.getCapitalizedStatus(escalations.getStatus()));
        // The header is built from the level number; level 2, for example, gives "Level 2
        // Resolution:". This text is fixed English and not a string resource.
        holder.mTvResolutionLevelHeader.setText("Level " + escalations.getLevel() + " Resolution:");

        // The avatar must be non-null. An empty string skips loading and shows the dark profile
        // icon, in place of a recycled row's avatar or its pending load.
        if (!officer.getAvatar().equalsIgnoreCase("")) {

            // The placeholder and the error image are both the dark profile icon. The loaded image
            // passes through CircleTransform before it is set on the view.
            Picasso.with(mContext)
                    .load(Constants.BASE_MEDIA_URL + Constants.UPDLOADS_PHOTOS + officer.getAvatar())
                    .error(R.drawable.ic_profile_dark)
                    .placeholder(R.drawable.ic_profile_dark)
                    .transform(new CircleTransform())
                    .into(holder.mOfficerAvatar);
        } else {
            Picasso.with(mContext).cancelRequest(holder.mOfficerAvatar);
            holder.mOfficerAvatar.setImageResource(R.drawable.ic_profile_dark);
        }
    }

    @Override
    public int getItemCount() {
        return mEscalationsList.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    static class ResolutionByOfficerViewHolder extends RecyclerView.ViewHolder {
        TextView mEscalationStatus, mTvResolutionLevelHeader, mOfficerMessage, mOfficerName, mOfficerDesignation;
        ImageView mOfficerAvatar;
        LinearLayout mLayoutAttachmentByOfficer;

        public ResolutionByOfficerViewHolder(View itemView) {
            super(itemView);
            mEscalationStatus = itemView.findViewById(R.id.id_tv_status);
            mTvResolutionLevelHeader = itemView.findViewById(R.id.id_tv_resolution_level_header);
            mOfficerMessage = itemView.findViewById(R.id.id_tv_officer_message);
            mOfficerName = itemView.findViewById(R.id.id_tv_officer_name);
            mOfficerDesignation = itemView.findViewById(R.id.id_tv_officer_designation);
            mOfficerAvatar = itemView.findViewById(R.id.id_im_officer);
            mLayoutAttachmentByOfficer = itemView.findViewById(R.id.id_layout_attachment_by_officer);
        }
    }
}
