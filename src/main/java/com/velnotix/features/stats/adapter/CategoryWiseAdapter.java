/*
 * Shows one row per category, with a localized name and open, closed and total grievance counts,
 * read from a list supplied at construction. RecyclerView calls onCreateViewHolder to inflate a
 * row and bind its TextViews through ButterKnife. It then calls onBindViewHolder to fill that row
 * for a position, and getItemCount tells it how many positions exist. The rows use the same layout
 * as the mandal-wise list, so the category name goes into the view with the mandal-name id.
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
import com.velnotix.model.CategoryWiseModel;
import com.velnotix.utils.Util;

import java.util.ArrayList;

public class CategoryWiseAdapter extends RecyclerView.Adapter<CategoryWiseAdapter.CategoryWiseAdapterViewHolder> {

    /**
     * The caller's list itself, stored by reference; it must not be null, because getItemCount
     * reads its size.
     */
    private ArrayList<CategoryWiseModel> mCategoryWiseModelArrayList;
    private Context mContext;

    public CategoryWiseAdapter(ArrayList<CategoryWiseModel> mCategoryWiseModelArrayList, Context mContext) {
        this.mCategoryWiseModelArrayList = mCategoryWiseModelArrayList;
        this.mContext = mContext;
    }

    @Override
    public CategoryWiseAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Passing false stops the inflater from attaching the row to the parent, because
        // RecyclerView adds the row itself.
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_mandal_wise, viewGroup, false);
        return new CategoryWiseAdapterViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(CategoryWiseAdapterViewHolder categoryWiseAdapterViewHolder, int i) {

        // Any exception while filling a row, such as a null model or a null translation result, is
        // printed and sent to Crashlytics as a non-fatal report. The setText calls after the
        // failing one are skipped for that row.
        try {

            categoryWiseAdapterViewHolder.mCategoryName.setText(Util.getLocaleText(mContext, mCategoryWiseModelArrayList.get(i).getTranslation()));
            // Concatenating with a string literal turns the count into text; an int passed on its
            // own would select the setText overload that reads it as a string resource id.
            categoryWiseAdapterViewHolder.mOpenGrievanceCount.setText(mCategoryWiseModelArrayList.get(i).getOpenGrievancesCount() + "");
            categoryWiseAdapterViewHolder.mClosedGrievanceCount.setText(mCategoryWiseModelArrayList.get(i).getClosedGrievancesCount() + "");
            categoryWiseAdapterViewHolder.mTotalGrievanceCount.setText(mCategoryWiseModelArrayList.get(i).getGrievancesCount() + "");

        }
        catch (Exception ex){

            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    @Override
    public int getItemCount() {
        return mCategoryWiseModelArrayList.size();
    }

    static class CategoryWiseAdapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_tv_mandal_name)
        TextView mCategoryName;
        @BindView(R.id.id_tv_open_count)
        TextView mOpenGrievanceCount;
        @BindView(R.id.id_tv_closed_count)
        TextView mClosedGrievanceCount;
        @BindView(R.id.id_tv_total_count)
        TextView mTotalGrievanceCount;

        public CategoryWiseAdapterViewHolder(View itemView) {
            super(itemView);
            // ButterKnife finds the matching binding class for this holder and fills the four
            // annotated fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
