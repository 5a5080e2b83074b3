/*
 * Renders officer statistics tiles from one OfficerStatsResponse, where each position from 0 to 8
 * picks one count, its label and a background shade. The number of tiles comes from the count
 * given to the constructor, not from the response. The caller therefore decides how many tiles
 * appear, and they always start from position 0 in the fixed order of the switch. Each holder
 * finds its three views with findViewById once, so binding only sets their values.
 */
package com.velnotix.features.stats.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.model.OfficerStatsResponse;
import com.velnotix.utils.Util;

public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StatisticsViewHolder>{

    /**
     * Single response object shared by every tile; each position reads a different getter from it.
     */
    private OfficerStatsResponse mOfficerStatsResponse;
    private Context mContext;
    /**
     * Value returned as the item count; a count of 5 shows tiles 0 to 4.
     */
    private int mCount ;

    public StatisticsAdapter(OfficerStatsResponse officerStatsResponse, int count, Context context) {
        this.mOfficerStatsResponse = officerStatsResponse;
        this.mContext = context;
        this.mCount = count;
    }

    @Override
    public StatisticsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_statistic, viewGroup, false);
        return new StatisticsViewHolder(mView);
    }

    /**
     * The lint warning for concatenated or literal text in setText is suppressed, because every
     * tile builds its count by concatenation and most labels are fixed strings.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(StatisticsViewHolder statisticsViewHolder, int i) {

        // The adapter position alone decides which statistic a tile shows, so tiles stay in this
        // order whatever the data holds.
        switch (i){

            case 0:
                // Each case passes colorPrimary to Util.colorShade with a factor of 1.0 plus 0.04
                // times the position. For example, position 0 uses 1.0, position 3 uses 1.12 and
                // position 8 uses 1.32, so each tile gets a different factor from its neighbours.
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.0f));
                // Concatenation with an empty literal turns the count into text; an int passed
                // alone would be treated by setText as a string resource id.
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerAssigned()+"");
                // Only this label is read from string resources; the labels in the later cases are
                // fixed English text.
                statisticsViewHolder.mCountType.setText(mContext.getString(R.string.text_assigned));
                break;
            case 1:
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.04f));
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerToBeAddressed()+"");
                statisticsViewHolder.mCountType.setText("To be addressed by Level 1");
                break;
            case 2:
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.08f));
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerInProgress()+"");
                statisticsViewHolder.mCountType.setText("Marked \"In Progress\" by Level 1");
                break;
            case 3:
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.12f));
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerPendingVerification()+"");
                statisticsViewHolder.mCountType.setText("\"Pending Verification\" by Level 2");
                break;
            case 4:
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.16f));
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerReAssigned()+"");
                statisticsViewHolder.mCountType.setText("Re-assigned");
                break;
            case 5:
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.20f));
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerEscalated()+"");
                statisticsViewHolder.mCountType.setText("Escalated");
                break;
            case 6:
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.24f));
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerOpen()+"");
                statisticsViewHolder.mCountType.setText("All open grievances");
                break;
            case 7:
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.28f));
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerClosed()+"");
                statisticsViewHolder.mCountType.setText("Closed grievances");
                break;
            case 8:
                statisticsViewHolder.mCountParent.setBackgroundColor(Util.colorShade(mContext.getResources().getColor(R.color.colorPrimary), 1.32f));
                statisticsViewHolder.mCount.setText(mOfficerStatsResponse.getOfficerTotal()+"");
                // Position 8 is the last handled case, so nine tiles is the largest count that
                // gives every tile a value.
                statisticsViewHolder.mCountType.setText("Total grievances in your purview");
                break;
        }
    }

    /**
     * Returns the constructor's count rather than a size derived from the response.
     */
    @Override
    public int getItemCount() {
        return mCount;
    }

    /**
     * Holds the three views of one tile, found once when the row is inflated so they can be reused
     * across rebinds.
     */
    static class StatisticsViewHolder extends RecyclerView.ViewHolder {

        private TextView mCountType;
        private TextView mCount;
        private LinearLayout mCountParent;

        public StatisticsViewHolder(View itemView) {
            super(itemView);

            // findViewById returns null when an id is missing from item_layout_statistic, and that
            // null would only fail later, when onBindViewHolder uses the view.
            mCountType = itemView.findViewById(R.id.id_tv_count_type);
            mCount = itemView.findViewById(R.id.id_tv_count);
            mCountParent = itemView.findViewById(R.id.id_layout_count_parent);
        }
    }

}
