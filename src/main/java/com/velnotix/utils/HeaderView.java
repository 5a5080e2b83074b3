/*
 * Displays a grievance header, made of a number, category, location and posted time, in four child
 * TextViews of a LinearLayout. The children are looked up only in onFinishInflate, which runs when
 * this view is inflated from a layout. A HeaderView built with a constructor alone keeps null
 * fields, so bindTo and setTextSize then throw.
 */
package com.velnotix.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotix.R;

public class HeaderView extends LinearLayout {

    TextView grievanceNo, grievanceCategory, grievanceLocation, grievancePostedTime;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findViewById searches only this view's own subtree, so each id must belong to one of its
        // children. A missing id leaves that field null.
        grievanceNo = this.findViewById(R.id.id_grievance_id);
        grievanceCategory = this.findViewById(R.id.id_grievance_category);
        grievanceLocation = this.findViewById(R.id.id_grievance_location);
        grievancePostedTime = this.findViewById(R.id.id_tv_grievance_time);
    }

    /**
     * Number and category are set on every call. Location and time may be null, in which case they
     * become GONE and give up their space instead of showing an empty row.
     */
    public void bindTo(String grievanceNo, String categoryName, String locationOfGrievance, String grievancePostedDate) {
        this.grievanceNo.setText(grievanceNo);
        this.grievanceCategory.setText(categoryName);

        // A row hidden by an earlier call is shown again when its value comes.
        if ( locationOfGrievance != null ) {
            this.grievanceLocation.setText(locationOfGrievance);
            this.grievanceLocation.setVisibility(VISIBLE);
        } else {
            this.grievanceLocation.setVisibility(GONE);
        }

        if ( grievancePostedDate != null ) {
            this.grievancePostedTime.setText(grievancePostedDate);
            this.grievancePostedTime.setVisibility(VISIBLE);
        } else {
            this.grievancePostedTime.setVisibility(GONE);
        }
    }

    public void setTextSize(float size) {
        // Changes only the grievance number, and in raw pixels: 36f means 36 device pixels
        // whatever the user's font scale.
        grievanceNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
