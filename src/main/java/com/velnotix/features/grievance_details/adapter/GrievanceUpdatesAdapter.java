/*
 * Binds Update objects to rows of item_layout_grievance_updates, showing each update's heading,
 * body and creation time formatted by Util.geFormattedTime. The list is used as given, so its
 * order is the display order and its size is the row count. The list must be non-null, since
 * getItemCount calls size() on it directly.
 */
package com.velnotix.features.grievance_details.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.model.Update;
import com.velnotix.utils.Util;

import java.util.ArrayList;

public class GrievanceUpdatesAdapter extends RecyclerView.Adapter<GrievanceUpdatesAdapter.GrievanceUpdateViewHolder> {
    private ArrayList<Update> updatesModelList;
    private Context mContext;

    public GrievanceUpdatesAdapter(ArrayList<Update> updatesModelList, Context mContext) {
        this.updatesModelList = updatesModelList;
        this.mContext = mContext;
    }

    @Override
    public GrievanceUpdateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_grievance_updates, parent, false);
        return new GrievanceUpdateViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(GrievanceUpdateViewHolder grievanceUpdateViewHolder, int position) {
        // Every text view is set on every bind, so a recycled row never keeps the previous item's
        // text.
        Update updatesModel = updatesModelList.get(position);
        grievanceUpdateViewHolder.mBody.setText(updatesModel.getBody());
        grievanceUpdateViewHolder.mHeader.setText(updatesModel.getHeading());
        grievanceUpdateViewHolder.mCreatedDate.setText(Util.geFormattedTime(updatesModel.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        return updatesModelList.size();
    }

    /**
     * Looks up the header, body and date views once, when the row is inflated.
     */
    static class GrievanceUpdateViewHolder extends RecyclerView.ViewHolder {
        TextView mHeader, mBody,mCreatedDate;

        public GrievanceUpdateViewHolder(View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.id_tv_update_header);
            mBody = itemView.findViewById(R.id.id_tv_update_body);
            mCreatedDate = itemView.findViewById(R.id.id_tv_created_date);
        }
    }
}
