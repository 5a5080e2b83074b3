/*
 * Lists grievance totals per mandal. onCreateView inflates the layout, binds it through Butter
 * Knife, sets a vertical LinearLayoutManager and spacing, finds the progress bar and sends the
 * mandal summary request, with this fragment as the callback. onSuccess reads the
 * "mandal_wise_grievances" array into MandalSummaryModel objects with three counts and a
 * two-language Translation, and then shows them through a MandalWiseAdapter. The two failure
 * callbacks hide the progress bar, log the problem to Crashlytics and show a network-error toast.
 */
package com.velnotix.features.stats.fragment;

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
import com.velnotix.features.stats.adapter.MandalWiseAdapter;
import com.velnotix.model.MandalSummaryModel;
import com.velnotix.model.Translation;
import com.velnotix.utils.Constants;
import com.velnotix.utils.ItemOffsetDecoration;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class MandalWiseStatsFragment extends BaseFragment implements RestClientCallBack{

    @BindView(R.id.id_rcv_mandal_summary)
    RecyclerView mRcvMandalSummary;

    private View mView;
    private ItemOffsetDecoration itemDecoration;
    /**
     * Allocated in init before the request goes out, and then filled only by onSuccess; the
     * adapter is given this same list.
     */
    private ArrayList<MandalSummaryModel> mandalSummaryModelArrayList;

    public MandalWiseStatsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
//         Inflate the layout for this fragment
        try {
            // The view is bound before init because init uses mRcvMandalSummary, and
            // findProgressBar runs before getMandalSummary, which begins with showProgressBar.
            mView = inflater.inflate(R.layout.fragment_mandal_wise, container, false);

            //bind view to butterknife
            ButterKnife.bind(this, mView);

            //init views
            init();

            //find progress bar from view
            findProgressBar(mView);

            //get the mandal summary api call
            getMandalSummary();
        } catch (Exception e) {
            // A setup exception is logged to Crashlytics, and null is returned instead of the
            // view.
            Crashlytics.logException(e);
            return null;
        }
        return mView;
    }

    private void init() {

        mandalSummaryModelArrayList = new ArrayList<>();

        itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.rcv_margin);

        //set adapter and layout manager to recyclerview
        mRcvMandalSummary.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRcvMandalSummary.addItemDecoration(itemDecoration);
    }


    /**
     * method to perform mandal summary api call
     */
    private void getMandalSummary(){

        showProgressBar();

        ApiService apiService = ApiHelper.getClient().create(ApiService.class);

        // The stored user id and the tracking map from Util.getTrackingInfo are both passed as
        // arguments to getMandalSummary on the service.
        String userId = SharedPreferenceHelper.getInstance(getActivity()).getUserId();

        Map<String, Object> meta = Util.getTrackingInfo(getActivity());

        // GET_MANDAL_SUMMARY is the code sent with this request, and the reply is delivered to
        // this fragment's callback methods.
        ApiHelper.execute(apiService.getMandalSummary(userId, meta), MandalWiseStatsFragment.this, Constants.CODES.GET_MANDAL_SUMMARY);

    }

    @Override
    public void onSuccess(int responseCode, Response<Object> data, int category) {

        // The progress bar is hidden before parsing, so a parse failure does not leave it on
        // screen.
        hideProgressBar();

        try {
            // The response is turned back into a JSON string and parsed again, and getJSONArray
            // throws when "mandal_wise_grievances" is absent, so control moves to the catch.
            JSONObject jsonObject = new JSONObject(Util.toJsonString(data));

            JSONArray jsonArrayMandalWiseGrievances = jsonObject.getJSONArray("mandal_wise_grievances");

            // An empty array leaves the list empty and sets no adapter.
            if(jsonArrayMandalWiseGrievances.length() > 0){
                // A missing count or language key in any entry makes getInt or getString throw.
                // The entries before it stay in the list, but setAdapter is skipped; for example,
                // a bad fourth entry leaves three models in the list and nothing on screen.
                for (int i = 0; i < jsonArrayMandalWiseGrievances.length(); i++){
                    MandalSummaryModel mandalSummaryModel = new MandalSummaryModel();
                    mandalSummaryModel.setGrievancesCount(jsonArrayMandalWiseGrievances.getJSONObject(i)
                            .getInt("grievances_count"));
                    mandalSummaryModel.setClosedGrievancesCount(jsonArrayMandalWiseGrievances.getJSONObject(i)
                            .getInt("closed_grievances_count"));
                    mandalSummaryModel.setOpenGrievancesCount(jsonArrayMandalWiseGrievances.getJSONObject(i)
                            .getInt("open_grievances_count"));
                    JSONObject jsonObjectTranslation = jsonArrayMandalWiseGrievances.getJSONObject(i)
                            .getJSONObject("translation");

                    Translation translation = new Translation();
                    translation.setEn(jsonObjectTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
                    translation.setTe(jsonObjectTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));

                    mandalSummaryModel.setTranslation(translation);

                    mandalSummaryModelArrayList.add(mandalSummaryModel);

                }

                //set adapter to recyclerview
                MandalWiseAdapter mandalWiseAdapter = new MandalWiseAdapter(mandalSummaryModelArrayList, getActivity());
                mRcvMandalSummary.setAdapter(mandalWiseAdapter);
                
            }

        } catch (Exception e) {
            // Parse errors are logged only, with no toast shown.
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onError(int errorCode, Response<Object> errorBody, int category) {

        hideProgressBar();
        // The error Response carries no Throwable, so its message() is wrapped in an Exception for
        // logging.
        Crashlytics.logException(new Exception(errorBody.message()));
        // isAdded prevents getString from being called after the fragment has been detached, since
        // getString needs an attached context.
        if (isAdded())
            showToast(getString(R.string.text_network_error));

    }

    @Override
    public void onFailure(Throwable throwable, int category) {

        hideProgressBar();
        // The Throwable is logged as it arrives.
        Crashlytics.logException(throwable);
        if (isAdded())
            showToast(getString(R.string.text_network_error));

    }
}
