/*
 * Screen that lists the escalation actions passed in through the launching Intent. onCreate runs
 * three steps in order: it reads the serialized list from the extras, looks up the RecyclerView
 * and toolbar, then builds the adapter with a vertical layout and row spacing. The order matters
 * because the adapter is built from whatever list the first step stored and is attached to the
 * view the second step found. An exception in any of these steps is caught, logged to Crashlytics
 * and reported with a generic-issue toast.
 */
package com.velnotix.features.grievance_details.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.grievance_details.adapter.GrievanceEscalationActionsAdapter;
import com.velnotix.model.EscalationAction;
import com.velnotix.utils.Constants;
import com.velnotix.utils.ItemOffsetDecoration;

import java.util.ArrayList;

public class EscalationActionsActivity extends BaseActivity {
    private ArrayList<EscalationAction> mEscalationActionList;
    private RecyclerView mRcvActionsList;

    @Override
    protected int getContentView() {
        return R.layout.activity_grievance_actions;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getGrievanceActionsList();
            findViews();
            showGrievanceActionsList();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            showToast(getResources().getString(R.string.text_generic_issue));
        }
    }

    private void getGrievanceActionsList() {
        // The extra must hold an ArrayList of EscalationAction, which the unchecked cast assumes.
        // If it is missing, mEscalationActionList stays null and only a toast is shown; the later
        // steps still run.
        if (getIntent().hasExtra(Constants.GRIEVANCE_ACTION))
            mEscalationActionList
                    = (ArrayList<EscalationAction>) getIntent().getExtras().getSerializable(Constants.GRIEVANCE_ACTION);
        else
            showToast(getResources().getString(R.string.text_generic_issue));
    }

    private void findViews() {
        mRcvActionsList = findViewById(R.id.ic_rcv_actions_list);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout without a toolbar leaves the action bar unset, so the up button and title are
        // skipped.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.text_actions);
        }
    }

    private void showGrievanceActionsList() {
        GrievanceEscalationActionsAdapter adapter = new GrievanceEscalationActionsAdapter(mEscalationActionList, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcvActionsList.setLayoutManager(linearLayoutManager);

        // Row spacing comes from the rcv_margin dimension and is applied through
        // ItemOffsetDecoration.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.rcv_margin);
        mRcvActionsList.addItemDecoration(itemOffsetDecoration);

        mRcvActionsList.setAdapter(adapter);
    }
}
