/*
 * Binds a list of grievance feed records to RecyclerView rows. Each row shows the id, the latest
 * update's heading, the status, the category and its image, up to two grievance types and the
 * reporter, plus the current escalation's officer details for any item that is not closed.
 * onCreateViewHolder inflates the row layout, and FeedsViewHolder looks up its child views once.
 * onBindViewHolder fills those views from the list element at the position and hands the officer
 * fields to showOfficerDetails. Tapping a row opens the grievance detail screen with the officer,
 * grievance and escalation ids, and any exception while binding is logged and reported instead of
 * crashing the list.
 */
package com.velnotix.features.feed.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.features.feed.FeedGrievanceDetailActivity;
import com.velnotix.model.FeedDataModel;
import com.velnotix.utils.CircleTransform;
import com.velnotix.utils.Constants;
import com.velnotix.utils.Util;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.FeedsViewHolder> {

    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, and getItemCount reads its size, so
     * changes the caller makes appear only after the adapter is notified.
     */
    private ArrayList<FeedDataModel> mFeedModelArrayList;

    public FeedsAdapter(Context context,ArrayList<FeedDataModel> feedModelArrayList) {
        mFeedModelArrayList = feedModelArrayList;
        mContext=context;
    }

    @Override
    public FeedsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's root layout params resolve against
        // the RecyclerView, while RecyclerView itself adds the row.
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout_feed, parent, false);
        return new FeedsViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(FeedsViewHolder holder, int position) {

        // The whole bind runs in one try block. A null model field throws partway through, so
        // views not yet set keep whatever a previously bound item left in this recycled holder.
        try {
        FeedDataModel feedDataModel;
        feedDataModel = mFeedModelArrayList.get(position);
        feedDataModel.getUpdates();


        // An id of 42 shows as "#42".
        holder.mTvGrievanceNumber.setText("#" +feedDataModel.getId());
        holder.mTvHeader.setText(feedDataModel.getLatestUpdate().getHeading());
            // Any status other than "closed", with case ignored, shows the assignment block. The
            // else branch must hide it again, or a recycled row would keep an earlier open item's
            // officer.
            if (!feedDataModel.getStatus().equalsIgnoreCase("closed")) {
                holder.mLayoutCurrentlyAssignedToYou.setVisibility(View.VISIBLE);
                showOfficerDetails(feedDataModel,holder);
            }
            else
            {holder.mLayoutCurrentlyAssignedToYou.setVisibility(View.GONE);}
        holder.mTvUpdatedTime.setText(Util.geFormattedTime(feedDataModel.getUpdatedAt()));
        holder.mTvCategoryName.setText(Util.getLocaleText(mContext,feedDataModel.getCategory().getTranslation()));
            holder.mTvGrievanceStatus.setText(Util.getCapitalizedStatus(feedDataModel.getStatus()));

            Util.setStatusBackgroundColor(holder.mTvGrievanceStatus,feedDataModel.getStatus(),mContext);

        Picasso.with(mContext)
                .load(Constants.IMAGE_PATH + feedDataModel.getCategory().getImage())
                .error(R.drawable.ic_telanga_logo)
                .placeholder(R.drawable.ic_telanga_logo)
                .into(holder.mImCategoryImage);

        // Visibility is set in both branches because the holder may come back from a row that had
        // the opposite state.
        if (feedDataModel.getGrievanceTypes().size() > 0) {
            holder.mLayoutGrievanceTypes.setVisibility(View.VISIBLE);

            //limiting the number of grievanceTypes to 2
            if (feedDataModel.getGrievanceTypes().size() > 1) {
                holder.mTvGrivanceTypeOne.setText("1." + Util.getLocaleText(mContext,feedDataModel.getGrievanceTypes().get(0).getTranslation()));
                holder.mTvGrivanceTypeTwo.setText("2." + Util.getLocaleText(mContext,feedDataModel.getGrievanceTypes().get(1).getTranslation()));
                holder.mTvGrivanceTypeTwo.setVisibility(View.VISIBLE);

            } else {
                holder.mTvGrivanceTypeOne.setText("1." + Util.getLocaleText(mContext,feedDataModel.getGrievanceTypes().get(0).getTranslation()));
                holder.mTvGrivanceTypeTwo.setVisibility(View.GONE);
            }
        }
        else holder.mLayoutGrievanceTypes.setVisibility(View.GONE);

        // A null reporter name falls back to fixed text, so the row never shows "Reported by
        // null".
        if (feedDataModel.getUser().getName() != null) {
            holder.mTvUserName.setText("Reported by "+feedDataModel.getUser().getName());
        } else
            holder.mTvUserName.setText("Reported by Nivedhana User");



        // The lambda captures this bind's feedDataModel, and the next bind of the holder replaces
        // the listener. FROM carries Class.toString of this adapter, which is "class
        // com.velnotix.features.feed.adapters.FeedsAdapter".
        holder.mLayoutFeed.setOnClickListener(view -> mContext.startActivity(new Intent(
                mContext, FeedGrievanceDetailActivity.class)
                .putExtra(Constants.OFFICER_ID, feedDataModel.getCurrentEscalation().getOfficerId())
                .putExtra(Constants.GRIEVANCE_ID,feedDataModel.getId())
                .putExtra(Constants.ESCALATION_ID,feedDataModel.getCurrentEscalation().getID())
                .putExtra(Constants.FROM,FeedsAdapter.class.toString())));

    } catch (Exception exception) {
            exception.printStackTrace();
            // The failure is printed and also sent to Crashlytics, and the row stays on screen
            // partly filled.
            Crashlytics.logException(exception);
        }
    }

    /**
     * Called only for items that are not closed, after the assignment block is made visible. It
     * fills the officer name, designation, deadline, avatar and attachment indicator from
     * getCurrentEscalation.
     */
    private void showOfficerDetails(FeedDataModel feedDataModel,FeedsViewHolder holder) {
        holder.mTvOfficerName.setText(feedDataModel.getCurrentEscalation().getOfficerName());
        holder.mTvOfficerDesignation.setText(feedDataModel.getCurrentEscalation().getOfficerDesignation());

        // The deadline string is parsed with one pattern and reformatted day-first. On a
        // ParseException the deadline text is left untouched, so a recycled row can still show the
        // previous item's deadline.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd");
        try {
            Date date = dateFormat.parse(feedDataModel.getCurrentEscalation().getResolutionDeadline());
            SimpleDateFormat newDateFormatter = new SimpleDateFormat("dd-mm-yyyy");
            holder.mTvDeadlineDate.setText("Resolution deadline:  "+newDateFormatter.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The avatar URL is the base media URL, then the cached-profile path, then the avatar
        // name. The profile drawable shows while the image loads and on failure, and
        // CircleTransform is applied before display.
        Picasso.with(mContext)
                .load(Constants.BASE_MEDIA_URL + Constants.IMAGE_CACHED_PROFILE + feedDataModel.getCurrentEscalation().getAvatar())
                .error(R.drawable.ic_profile_dark)
                .placeholder(R.drawable.ic_profile_dark)
                .transform(new CircleTransform())
                .into(holder.mImOfficerDisplayPicture);


        // Any attachment shows only the icon. The attachments layout is set to GONE in both
        // branches.
        if (feedDataModel.getAttachments().size() > 0) {
            holder.mImAttachmentsIcon.setVisibility(View.VISIBLE);
            holder.mLayoutAttachments.setVisibility(View.GONE);
        } else {
            holder.mImAttachmentsIcon.setVisibility(View.GONE);
            holder.mLayoutAttachments.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // The row count follows the backing list exactly, so an empty list shows no rows.
        return mFeedModelArrayList.size();
    }

    /**
     * Holds references to the row's child views, found once per inflated row, so that each bind
     * sets text and visibility without searching the view tree again.
     */
    static class FeedsViewHolder extends RecyclerView.ViewHolder {

       private LinearLayout mLayoutFeed;
        private TextView mTvGrievanceNumber;
        private TextView mTvHeader;
        private TextView mTvGrievanceStatus;
        private TextView mTvUpdatedTime;
        private ImageView mImCategoryImage;
        private TextView mTvCategoryName;
        private TextView mTvGrivanceTypeOne;
        private TextView mTvGrivanceTypeTwo;
        private TextView mTvUserName;
        private TextView mTvOfficerName;

        private LinearLayout mLayoutGrievanceTypes;

        private LinearLayout mLayoutAttachments;
        private RecyclerView mRcvFileTypes;
        private TextView mTvOfficerDesignation;

        private ImageView mImOfficerDisplayPicture;

        private TextView mTvDeadlineDate;

        private ImageView mImAttachmentsIcon;

        private LinearLayout mLayoutCurrentlyAssignedToYou;



        public FeedsViewHolder(View itemView) {
            super(itemView);

            // Each field is assigned from the inflated item_layout_feed. An id missing from that
            // layout leaves its field null, and the bind that uses it then throws inside the try
            // block.
            mLayoutFeed= itemView.findViewById(R.id.id_layout_feed);
            mTvGrievanceNumber = itemView.findViewById(R.id.id_grievance_number);
            mTvGrievanceStatus = itemView.findViewById(R.id.id_tv_current_status);
            mTvHeader = itemView.findViewById(R.id.id_tv_header);
            mTvUpdatedTime = itemView.findViewById(R.id.id_tv_updated_time);
            mImCategoryImage = itemView.findViewById(R.id.id_im_category_image);
            mTvCategoryName = itemView.findViewById(R.id.id_tv_category_name);
            mTvGrivanceTypeOne = itemView.findViewById(R.id.id_tv_grievance_type_one);
            mTvGrivanceTypeTwo = itemView.findViewById(R.id.id_tv_grievance_type_two);
            mTvUserName = itemView.findViewById(R.id.id_tv_grievancereporter);

            mTvOfficerName = itemView.findViewById(R.id.id_tv_assignee_name);

            mLayoutGrievanceTypes = itemView.findViewById(R.id.id_layout_grievanceTypes);


            mLayoutAttachments = itemView.findViewById((R.id.id_layout_attachments));

            mRcvFileTypes = itemView.findViewById((R.id.id_rcv_file_types));

            mTvOfficerDesignation = itemView.findViewById(R.id.id_tv_assignee_designation);

            mImOfficerDisplayPicture = itemView.findViewById(R.id.id_im_reporter);

            mTvDeadlineDate = itemView.findViewById(R.id.id_tv_deadline_date);

            mImAttachmentsIcon = itemView.findViewById(R.id.id_im_attachments);

            mLayoutCurrentlyAssignedToYou = itemView.findViewById(R.id.id_layout_currently_assigned_to);
        }
    }
}
