/*
 * Shows one row per mandal, with a localized name and its open, closed and total grievance counts,
 * taken from a list passed to the constructor. RecyclerView inflates a row through
 * onCreateViewHolder, where the holder binds its TextViews with ButterKnife. It then fills the row
 * for a position through onBindViewHolder, and getItemCount returns the list size, which sets how
 * many positions exist.
 */
package com.velnotix.features.stats.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.model.MandalSummaryModel;
import com.velnotix.utils.Util;

import java.util.ArrayList;

public class MandalWiseAdapter extends RecyclerView.Adapter<MandalWiseAdapter.MandalWiseAdapterViewHolder>{

    /**
     * The caller's list, held by reference and read at each bind; a null list makes getItemCount
     * throw.
     */
    private ArrayList<MandalSummaryModel> mMandalSummaryModelArrayList;
    private Context mContext;

    public MandalWiseAdapter(ArrayList<MandalSummaryModel> mMandalSummaryModelArrayList, Context mContext) {
        this.mMandalSummaryModelArrayList = mMandalSummaryModelArrayList;
        this.mContext = mContext;
    }

    @Override
    public MandalWiseAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The row is not attached to the parent here, because RecyclerView attaches it when it
        // lays the row out.
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_mandal_wise, viewGroup, false);
        return new MandalWiseAdapterViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MandalWiseAdapterViewHolder mandalWiseAdapterViewHolder, int i) {

        // Exceptions raised while filling a row are printed and reported to Crashlytics as
        // non-fatal, so one bad model does not crash the list. The setText calls after the failing
        // one do not run.
        try {

            mandalWiseAdapterViewHolder.mMandalName.setText(Util.getLocaleText(mContext, mMandalSummaryModelArrayList.get(i).getTranslation()));
            // The empty-literal concatenation makes the count a String, so setText shows the
            // number rather than treating an int as a resource id.
            mandalWiseAdapterViewHolder.mOpenGrievanceCount.setText(mMandalSummaryModelArrayList.get(i).getOpenGrievancesCount() + "");
            mandalWiseAdapterViewHolder.mClosedGrievanceCount.setText(mMandalSummaryModelArrayList.get(i).getClosedGrievancesCount() + "");
            mandalWiseAdapterViewHolder.mTotalGrievanceCount.setText(mMandalSummaryModelArrayList.get(i).getGrievancesCount() + "");

        }
        catch (Exception ex){

            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    @Override
    public int getItemCount() {
        return mMandalSummaryModelArrayList.size();
    }

    static class MandalWiseAdapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_tv_mandal_name)
        TextView mMandalName;
        @BindView(R.id.id_tv_open_count)
        TextView mOpenGrievanceCount;
        @BindView(R.id.id_tv_closed_count) TextView mClosedGrievanceCount;
        @BindView(R.id.id_tv_total_count) TextView mTotalGrievanceCount;

        public MandalWiseAdapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
