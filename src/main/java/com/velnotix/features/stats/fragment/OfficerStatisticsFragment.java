/*
 * Shows the stored user's grievance counts by status as a vertical list. onCreateView binds the
 * layout, sets a LinearLayoutManager, finds the progress bar and sends the stats request, with
 * this fragment receiving the reply. onSuccess copies nine integer fields from the top-level
 * response object into an OfficerStatsResponse and gives it to a StatisticsAdapter. onError and
 * onFailure hide the progress bar, log to Crashlytics and show a network-error toast.
 */
package com.velnotix.features.stats.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseFragment;
import com.velnotix.features.stats.adapter.StatisticsAdapter;
import com.velnotix.model.OfficerStatsResponse;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class OfficerStatisticsFragment extends BaseFragment implements RestClientCallBack {

    @BindView(R.id.id_rcv_stats)
    RecyclerView mRcvStatistics;

    private View mView;

    public OfficerStatisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // Binding has to come before setLayoutManager, because mRcvStatistics is null until
            // ButterKnife.bind fills it. The progress bar is found before getOfficerStats shows
            // it.
            mView = inflater.inflate(R.layout.fragment_officer_statistics, container, false);

            //bind view to butterknife
            ButterKnife.bind(this, mView);

            //set layout manager to recycler view
            mRcvStatistics.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false));

            //find progress bar from view
            findProgressBar(mView);

            //get officer stats
            getOfficerStats();

        } catch (Exception e) {
            // A setup exception is logged, and null is returned in place of the view.
            Crashlytics.logException(e);
            return null;
        }
        return mView;
    }

    /**
     * method to do the api call
     */
    private void getOfficerStats() {

        //show progressbar
        showProgressBar();

        ApiService apiService = ApiHelper.getClient().create(ApiService.class);

        String userId = SharedPreferenceHelper.getInstance(getActivity()).getUserId();

        Map<String, Object> meta = Util.getTrackingInfo(getActivity());

        // The request takes the stored user id and the tracking map, and GET_OFFICER_STATS is the
        // code sent with it.
        ApiHelper.execute(apiService.getStats(userId, meta), OfficerStatisticsFragment.this, Constants.CODES.GET_OFFICER_STATS);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccess(int responseCode, Response<Object> data, int category) {

        //hide progress bar
        hideProgressBar();

        try {

            // Each of the nine keys read below must be present as an integer, otherwise getInt
            // throws and the catch shows the network-error toast. A malformed body therefore gives
            // the user the same message as a failed request.
            JSONObject jsonObject = new JSONObject(Util.toJsonString(data));

            OfficerStatsResponse stats = new OfficerStatsResponse();
            stats.setOfficerAssigned(jsonObject.getInt("officer_assigned"));
            stats.setOfficerToBeAddressed(jsonObject.getInt("officer_to_be_addressed"));
            stats.setOfficerInProgress(jsonObject.getInt("officer_in_progress"));
            stats.setOfficerPendingVerification(jsonObject.getInt("officer_pending_verification"));
            // The key is spelled with a hyphen, officer_re-assigned, and must match the response
            // exactly.
            stats.setOfficerReAssigned(jsonObject.getInt("officer_re-assigned"));
            stats.setOfficerEscalated(jsonObject.getInt("officer_escalated"));
            stats.setOfficerOpen(jsonObject.getInt("officer_open"));
            stats.setOfficerClosed(jsonObject.getInt("officer_closed"));
            stats.setOfficerTotal(jsonObject.getInt("officer_total"));

            //set adapter to recyclerview
            StatisticsAdapter adapter = new StatisticsAdapter(stats, jsonObject.length(), getActivity());
            // jsonObject.length(), passed to the adapter above, counts every top-level key in the
            // response and not only the nine read here; a body holding exactly those nine keys
            // gives 9.
            mRcvStatistics.setAdapter(adapter);

        } catch (Exception e) {
            // The parse failure is logged, and the user sees the same network-error text that
            // onError and onFailure show.
            Crashlytics.logException(e);
            showToast(getString(R.string.text_network_error));
        }

    }

    @Override
    public void onError(int responseCode, Response<Object> errorBody, int category) {

        hideProgressBar();
        // This path has no Throwable, so the response message() is wrapped in an Exception so that
        // it can be logged.
        Crashlytics.logException(new Exception(errorBody.message()));
        // isAdded makes sure getString is called only while the fragment is attached.
        if (isAdded())
            showToast(getString(R.string.text_network_error));

    }

    @Override
    public void onFailure(Throwable throwable, int category) {
        hideProgressBar();
        // The Throwable is logged directly.
        Crashlytics.logException(throwable);
        if (isAdded())
            showToast(getString(R.string.text_network_error));
    }
}
