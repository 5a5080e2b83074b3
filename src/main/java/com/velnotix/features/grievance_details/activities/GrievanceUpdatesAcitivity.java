/*
 * Screen that lists the grievance updates passed in through the launching Intent. onCreate reads
 * the serialized list, finds the RecyclerView and toolbar, then attaches a GrievanceUpdatesAdapter
 * with a vertical layout and row spacing. The last step depends on both earlier ones, so their
 * order must be kept. Any exception along the way is logged to Crashlytics and shown as a
 * generic-issue toast.
 */
package com.velnotix.features.grievance_details.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.grievance_details.adapter.GrievanceUpdatesAdapter;
import com.velnotix.model.Update;
import com.velnotix.utils.Constants;
import com.velnotix.utils.ItemOffsetDecoration;

import java.util.ArrayList;

public class GrievanceUpdatesAcitivity extends BaseActivity {
    private RecyclerView mRcvGrievancesUpdates;
    /**
     * Kept as a field, but it is only used inside findViews.
     */
    private Toolbar toolbar;
    private ArrayList<Update> mUpdatesModelList;

    @Override
    protected int getContentView() {
        return R.layout.activity_grievance_updates_acitivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            getUpdatesData();

            findViews();

            // Needs both mUpdatesModelList and mRcvGrievancesUpdates, which the two calls above
            // set.
            setUpdatesData();
        } catch (Exception ex) {
            showToast(getResources().getString(R.string.text_generic_issue));
            Crashlytics.logException(ex);
        }

    }

    private void setUpdatesData() {
        GrievanceUpdatesAdapter adapter = new GrievanceUpdatesAdapter(mUpdatesModelList, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcvGrievancesUpdates.setLayoutManager(linearLayoutManager);

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.rcv_margin);
        mRcvGrievancesUpdates.addItemDecoration(itemOffsetDecoration);

        mRcvGrievancesUpdates.setAdapter(adapter);
    }

    private void findViews() {
        mRcvGrievancesUpdates = findViewById(R.id.id_rcv_grievances_updates);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.text_updates);
        }

    }

    private void getUpdatesData() {
        // Only checks that some extras exist. If the bundle lacks GRIEVANCE_UPDATES,
        // getSerializable returns null and the list stays null, with no toast, unlike the
        // escalation actions screen.
        if (getIntent().getExtras() != null) {
            mUpdatesModelList = (ArrayList<Update>) getIntent().getExtras().getSerializable(Constants.GRIEVANCE_UPDATES);
        }
    }
}
