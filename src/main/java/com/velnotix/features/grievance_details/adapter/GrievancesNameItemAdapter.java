/*
 * Fills one text view per row. onBindViewHolder numbers each row from its adapter position, so the
 * numbering follows list order.
 */
package com.velnotix.features.grievance_details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.model.GrievanceType;
import com.velnotix.utils.Util;

import java.util.ArrayList;

/**
 * Shows grievance type names as a numbered list, with the text chosen by Util.getLocaleText from
 * each type's translation.
 */
public class GrievancesNameItemAdapter extends RecyclerView.Adapter<GrievancesNameItemAdapter.GrievanceNameViewHolder> {
    private ArrayList<GrievanceType> mGrievancesList;
    /**
     * Handed to Util.getLocaleText on every bind, together with the type's translation.
     */
    private Context mContext;

    public GrievancesNameItemAdapter(ArrayList<GrievanceType> mGrievancesList, Context mContext) {
        this.mGrievancesList = mGrievancesList;
        this.mContext = mContext;
    }

    @Override
    public GrievancesNameItemAdapter.GrievanceNameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_grievance_name, viewGroup, false);
        return new GrievanceNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GrievanceNameViewHolder viewHolder, int i) {
        // Positions start at zero, so i + 1 gives the visible number: position 0 shows "1. "
        // followed by the localized name. The parentheses force numeric addition before string
        // concatenation; without them, position 0 would print "01. ".
        viewHolder.mGrievanceTypeName.setText((i + 1) + ". " + Util.getLocaleText
                (mContext, mGrievancesList.get(i).getTranslation()));
    }

    @Override
    public int getItemCount() {
        return mGrievancesList.size();
    }

    static class GrievanceNameViewHolder extends RecyclerView.ViewHolder {
        TextView mGrievanceTypeName;
        GrievanceNameViewHolder(View itemView) {
            super(itemView);
            mGrievanceTypeName = itemView.findViewById(R.id.id_tv_grievance_type_name);
        }
    }
}
