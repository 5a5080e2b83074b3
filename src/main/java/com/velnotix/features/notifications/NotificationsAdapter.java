/*
 * Binds notification models to rows, each showing the body text and a status strip coloured by
 * read state. The list is kept by reference rather than copied, so entries the owner appends
 * appear once the owner calls notifyDataSetChanged.
 */
package com.velnotix.features.notifications;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.model.NotificationModel;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsViewHolder> {
    private ArrayList<NotificationModel> mNotificationModelList;
    private Context mContext;

    NotificationsAdapter(ArrayList<NotificationModel> mNotificationModelList, Context mContext) {
        this.mNotificationModelList = mNotificationModelList;
        this.mContext = mContext;
    }

    @Override
    public NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_notifications, parent, false);
        return new NotificationsViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(NotificationsViewHolder holder, int position) {
        holder.mTvNotificationBody.setText(mNotificationModelList.get(position).getBody());
        // Both branches set a colour because recycled holders keep the previous row's background:
        // read rows get light gray, unread ones green.
        if (mNotificationModelList.get(position).getIsRead()) {
            holder.mStatusBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightGray));
        } else {
            holder.mStatusBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.thickGreen));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's size at the moment it is asked.
        return mNotificationModelList.size();
    }


    /**
     * Looks up the two child views once per inflated row so binding doesn't search the layout
     * again.
     */
    static class NotificationsViewHolder extends RecyclerView.ViewHolder {
        TextView mTvNotificationBody;
        View mStatusBar;

        public NotificationsViewHolder(View itemView) {
            super(itemView);
            mTvNotificationBody = itemView.findViewById(R.id.id_tv_notification_body);
            mStatusBar = itemView.findViewById(R.id.id_status_color);
        }
    }
}
