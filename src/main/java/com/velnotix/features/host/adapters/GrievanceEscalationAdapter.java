/*
 * Shows escalation records as recycler rows and opens the grievance details screen when a row is
 * tapped. Each row gets the grievance number, status, creation time, the current escalation's
 * officer, a location in the selected language and a resolution deadline. The officer is shown as
 * "You" when that officer's id matches the stored user id. The list is kept as passed, and the
 * language preference is read only once, when the adapter is built. A change of language is
 * therefore not seen until a new adapter is made.
 */
package com.velnotix.features.host.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.features.grievance_details.activities.GrievanceDetailActivity;
import com.velnotix.model.CurrentEscalation;
import com.velnotix.model.EscalationData;
import com.velnotix.model.Grievance;
import com.velnotix.model.Mandal;
import com.velnotix.model.Translation;
import com.velnotix.model.Village;
import com.velnotix.utils.CircleTransform;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GrievanceEscalationAdapter extends RecyclerView.Adapter<GrievanceEscalationAdapter.EscalationViewHolder> {

    /**
     * Held by reference, not copied, and read directly by binding and getItemCount, so any change
     * the owner makes to it must be followed by a RecyclerView notify call.
     */
    private ArrayList<EscalationData> mEscalationDataList;
    private Context mContext;
    /**
     * Compared with the Telugu code on every bind to choose between the two location wordings.
     */
    private String mLanguagePref;

    public GrievanceEscalationAdapter(ArrayList<EscalationData> escalationDataList, Context context) {
        this.mEscalationDataList = escalationDataList;
        this.mContext = context;
        mLanguagePref = SharedPreferenceHelper.getInstance(mContext).getSelectedLangSelection();
    }

    @Override
    public EscalationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_grievance_escalation, parent, false);
        return new EscalationViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(EscalationViewHolder holder, int position) {
        // Any failure while binding is logged, and the row is left as far as it got. A missing
        // current escalation leaves its officer texts empty; a missing deadline, the deadline.
        try {
            EscalationData escalationData = mEscalationDataList.get(position);
            Grievance grievance = escalationData.getGrievance();
            // Uses the escalation's officer id, not the current escalation's. Each bind replaces
            // the previous listener on the recycled card, before any field can fail.
            holder.mCardItem.setOnClickListener(view -> navigateToGrievanceDetailsScreen(escalationData.getOfficerId(), grievance.getId(), escalationData.getId()));

            CurrentEscalation currentEscalation = grievance.getCurrentEscalation();

            Village village = grievance.getVillage();
            Mandal mandal = village.getMandal();

            // The stored user id and the officer id are compared as strings, ignoring case, so a
            // stored "42" matches officer id 42 and the row shows "You".
            if (SharedPreferenceHelper.getInstance(mContext).getUserId()
                    .equalsIgnoreCase(String.valueOf(currentEscalation.getOfficerId()))){
                holder.mOfficerName.setText("You");
            }
            else {
                holder.mOfficerName.setText(currentEscalation.getOfficerName());
            }
            // For example, grievance id 105 is shown as "#105".
            holder.mGrievanceNumber.setText("#" + grievance.getId());
            holder.mGrievanceStatus.setText(Util.getCapitalizedStatus(grievance.getStatus()));
            String status = grievance.getStatus();
            // The progress tag and the status label get the same status colour, so the two stay in
            // step.
            Util.setStatusBackgroundColor(holder.mProgressTag, status, mContext);
            Util.setStatusBackgroundColor(holder.mGrievanceStatus, status, mContext);
            holder.mGrievanceCreatedDate.setText(Util.geFormattedTime(escalationData.getCreatedAt()));
            holder.mTvDesignation.setText(currentEscalation.getOfficerDesignation());

            // The avatar URL is the base media URL, the thumbnail path and the avatar name joined
            // directly; the dark profile drawable shows while loading and on error, and the image
            // is cropped to a circle.
            Picasso.with(mContext)
                    .load(Constants.BASE_MEDIA_URL +
                            Constants.IMAGE_THUMBNAILS + currentEscalation.getAvatar())
                    .error(R.drawable.ic_profile_dark)
                    .placeholder(R.drawable.ic_profile_dark)
                    .transform(new CircleTransform())
                    .into(holder.mOfficerImage);

            Translation villageTranslation = village.getTranslation();
            Translation mandalTranslation = mandal.getTranslation();

            String villageName = Util.getLocaleText(mContext, villageTranslation);
            String mandalName = Util.getLocaleText(mContext, mandalTranslation);

            // In Telugu each name is followed by its suffix string, the village suffix and then
            // the mandal suffix; otherwise the text reads "In <village>, <mandal>", for example
            // "In Rampur, Kondapur".
            if (mLanguagePref.equalsIgnoreCase(Constants.TELUGU_LANGUAGE_CODE)) {
                holder.mLocation.setText(villageName + mContext.getString(R.string.text_village) + ", " + mandalName +
                        mContext.getString(R.string.text_mandal));
            }
            else {
                holder.mLocation.setText("In " + villageName + ", " + mandalName);
            }

            // Cleared before parsing so that a recycled row whose parse fails does not keep the
            // previous row's deadline.
            holder.mGrievanceDeadlineDate.setText("");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd");
            Date date = dateFormat.parse(currentEscalation.getResolutionDeadline());
            SimpleDateFormat newDateFormatter = new SimpleDateFormat("dd-mm-yyyy");
            holder.mGrievanceDeadlineDate.setText("Resolution deadline: " + " " + newDateFormatter.format(date));
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.logException(new Exception(exception));
        }
    }

    /**
     * The ids are those of the row that was bound, captured by the click lambda, and the activity
     * is started from the context given to the adapter.
     */
    private void navigateToGrievanceDetailsScreen(Integer officerId, Integer grievanceID, Integer escalationId) {
        // FROM carries Class.toString(), for example "class
        // com.velnotix.features.host.adapters.GrievanceEscalationAdapter", including the "class "
        // prefix.
        mContext.startActivity(new Intent(mContext, GrievanceDetailActivity.class)
                .putExtra(Constants.OFFICER_ID, officerId)
                .putExtra(Constants.FROM, GrievanceEscalationAdapter.class.toString())
                .putExtra(Constants.GRIEVANCE_ID, grievanceID)
                .putExtra(Constants.ESCALATION_ID, escalationId));
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so rows track whatever the owner's list holds when the
        // RecyclerView asks.
        return mEscalationDataList.size();
    }

    /**
     * Looks each row view up once, when the row is inflated, so binding does not search the view
     * tree again.
     */
    static class EscalationViewHolder extends RecyclerView.ViewHolder {
        TextView mGrievanceNumber, mGrievanceCreatedDate, mGrievanceStatus, mOfficerName, mGrievanceDeadlineDate, mLocation, mTvDesignation;
        CardView mCardItem;
        ImageView mOfficerImage;
        /**
         * A plain view whose only use is to carry the status background colour.
         */
        View mProgressTag;

        public EscalationViewHolder(View itemView) {
            super(itemView);
            mCardItem = itemView.findViewById(R.id.id_escalation_card);
            mGrievanceNumber = itemView.findViewById(R.id.id_tv_grievance_number);
            mGrievanceCreatedDate = itemView.findViewById(R.id.id_tv_grievance_created_date);
            mGrievanceStatus = itemView.findViewById(R.id.id_tv_grievance_status);
            mOfficerName = itemView.findViewById(R.id.id_tv_assignee_name);
            mGrievanceDeadlineDate = itemView.findViewById(R.id.id_tv_deadline_date);
            mLocation = itemView.findViewById(R.id.id_tv_grievance_location);
            mOfficerImage = itemView.findViewById(R.id.id_im_reporter);
            mProgressTag = itemView.findViewById(R.id.id_view_progress_tag);
            mTvDesignation = itemView.findViewById(R.id.id_tv_assignee_designation);
        }
    }
}
