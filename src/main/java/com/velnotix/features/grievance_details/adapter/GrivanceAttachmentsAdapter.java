/*
 * Shows one icon per attachment. Each attachment is a map with file_type and file_url keys, plus a
 * resized key for photos. Photos are loaded with Picasso, either as thumbnails or as full uploads,
 * while audio and video get a fixed tinted icon. A tap sends video to an external player chooser,
 * audio to AttachmentsPreviewActivity with its single URL, and any other type to
 * AttachmentsPreviewActivity with the whole list and the tapped position.
 */
package com.velnotix.features.grievance_details.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnotix.R;
import com.velnotix.features.attachments_preview.AttachmentsPreviewActivity;
import com.velnotix.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class GrivanceAttachmentsAdapter extends RecyclerView.Adapter<GrivanceAttachmentsAdapter.GrievanceAttachmentViewHoler> {
    private ArrayList<HashMap<String, String>> mUrlList;
    private Context mContext;

    public GrivanceAttachmentsAdapter(ArrayList<HashMap<String, String>> urlList, Context context) {
        this.mContext = context;
        this.mUrlList = urlList;
    }

    @Override
    public GrievanceAttachmentViewHoler onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_audio_video_files, viewGroup, false);
        return new GrievanceAttachmentViewHoler(view);
    }

    @Override
    public void onBindViewHolder(GrievanceAttachmentViewHoler grievanceAttachmentViewHoler, int position) {
        final HashMap<String, String> mUrlMap = mUrlList.get(position);
        // Every map must contain file_type, or equalsIgnoreCase is called on null. The match
        // ignores case, so "Photo" also counts as a photo.
        if (mUrlMap.get("file_type").equalsIgnoreCase("photo")) {

            // Resized photos load from the thumbnail path and others from the full upload path.
            // Both show the generic image icon while loading or on error, untinted on no background.
            grievanceAttachmentViewHoler.mImFileTypeIcon.clearColorFilter();
            // Clearing the tint and the background undoes what the audio and video branches set on
            // a recycled view.
            grievanceAttachmentViewHoler.mImFileTypeIcon.setBackground(null);
            // For photos, resized must be present; it is compared as the string "1".
            if (mUrlMap.get("resized").equalsIgnoreCase("1")) {
                Picasso.with(mContext)
                        .load(Constants.BASE_MEDIA_URL + Constants.IMAGE_THUMBNAILS+ mUrlMap.get("file_url"))
                        .placeholder(R.drawable.ic_image)
                        .error(R.drawable.ic_image)
                        .into(grievanceAttachmentViewHoler.mImFileTypeIcon);
            } else {
                Picasso.with(mContext)
                        .load(Constants.BASE_MEDIA_URL + Constants.UPDLOADS_PHOTOS + mUrlMap.get("file_url"))
                        .placeholder(R.drawable.ic_image)
                        .error(R.drawable.ic_image).into(grievanceAttachmentViewHoler.mImFileTypeIcon);
            }

        } else {
            // Types other than photo, audio or video match no branch, so the view keeps whatever
            // drawable, background and tint a recycled row left.
            Drawable drawable;
            if (mUrlMap.get("file_type").equalsIgnoreCase("audio")) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_record_audio);
                grievanceAttachmentViewHoler.mImFileTypeIcon.setImageDrawable(drawable);
                // The grey background and tint set here are what the photo branch removes on
                // reuse.
                grievanceAttachmentViewHoler.mImFileTypeIcon.setBackgroundColor(ContextCompat.getColor(mContext, R.color.verylightGray));
                grievanceAttachmentViewHoler.mImFileTypeIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.gray));
            } else if (mUrlMap.get("file_type").equalsIgnoreCase("video")) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_video);
                grievanceAttachmentViewHoler.mImFileTypeIcon.setImageDrawable(drawable);
                grievanceAttachmentViewHoler.mImFileTypeIcon.setBackgroundColor(ContextCompat.getColor(mContext, R.color.verylightGray));
                grievanceAttachmentViewHoler.mImFileTypeIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.gray));
            }
        }
        // The listener is replaced on every bind and captures this row's map and position, so a
        // recycled view acts on its current item.
        grievanceAttachmentViewHoler.mImFileTypeIcon.setOnClickListener(view ->
        {
            if (mUrlMap.get("file_type").equalsIgnoreCase("video")) {
                playVideo(mUrlMap.get("file_url"));
            } else if (mUrlMap.get("file_type").equalsIgnoreCase("audio")) {
                // The audio URL is built from UPDLOADS_AUDIO and file_url without BASE_MEDIA_URL,
                // unlike the photo and video paths.
                mContext.startActivity(new Intent(mContext, AttachmentsPreviewActivity.class)
                        .putExtra(Constants.MEDIA_URL, Constants.UPDLOADS_AUDIO + mUrlMap.get("file_url"))
                        .putExtra(Constants.MEDIA_TYPE, mUrlMap.get("file_type")));

            } else {
                // Photos arrive here, as do any unmatched types. The full list, the tapped
                // position, the bare file_url and the type are all passed on.
                mContext.startActivity(new Intent(mContext, AttachmentsPreviewActivity.class)
                        .putExtra(Constants.MEDIA_URL_LIST, mUrlList)
                        .putExtra(Constants.MEDIA_POSITION, position)
                        .putExtra(Constants.MEDIA_URL, mUrlMap.get("file_url"))
                        .putExtra(Constants.MEDIA_TYPE, mUrlMap.get("file_type")));
            }
        });
    }

    private void playVideo(String mediaUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(Constants.BASE_MEDIA_URL + Constants.UPDLOADS_VIDEO + mediaUrl), "video/*");
        mContext.startActivity(Intent.createChooser(intent, "Complete action using"));
    }

    @Override
    public int getItemCount() {
        return mUrlList.size();
    }

    /**
     * Holds the single icon view, found once when the row is inflated.
     */
    static class GrievanceAttachmentViewHoler extends RecyclerView.ViewHolder {
        ImageView mImFileTypeIcon;

        public GrievanceAttachmentViewHoler(View itemView) {
            super(itemView);
            mImFileTypeIcon = itemView.findViewById(R.id.id_im_content_type_icon);
        }
    }
}
