/*
 * Shows grievance totals per category in a vertical list. onCreateView inflates and binds the
 * layout, prepares the RecyclerView and sends one request; the reply comes back to this same
 * object through the RestClientCallBack methods. onSuccess turns each entry of the
 * "category_wise_grievances" array into a CategoryWiseModel holding total, closed and open counts
 * and English and Telugu names, then shows the collected list through a CategoryWiseAdapter.
 * onError and onFailure hide the progress bar, log to Crashlytics and show a network-error toast.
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
import com.velnotix.features.stats.adapter.CategoryWiseAdapter;
import com.velnotix.model.CategoryWiseModel;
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
public class CategoryWiseStatsFragment extends BaseFragment implements RestClientCallBack {
    @BindView(R.id.id_rcv_category_summary)
    RecyclerView mRcvCategorySummary;

    private ItemOffsetDecoration itemDecoration;
    private View mView;
    /**
     * Created empty in init, filled by onSuccess and handed to the adapter; init runs before the
     * request is sent, so the list exists before any reply can be added to it.
     */
    private ArrayList<CategoryWiseModel> mCategorySummaryModelArrayList;
    private Object categorySummary;

    public CategoryWiseStatsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // ButterKnife.bind must run before init, because init calls methods on
            // mRcvCategorySummary, which stays null until binding fills it. The progress bar is
            // looked up before getCategorySummary, whose first step is showProgressBar.
            mView = inflater.inflate(R.layout.fragment_category_wise_stats, container, false);

            //bind Butterknife
            ButterKnife.bind(this, mView);

            //init views
            init();

            //find progress bar from view
            findProgressBar(mView);

            //get the category summary api call
            getCategorySummary();


        } catch (Exception e) {
            // Any exception during inflation, binding or request setup is printed, and null is
            // returned in place of the view.
            e.printStackTrace();
            return null;
        }
        return mView;
    }

    private void init() {

        mCategorySummaryModelArrayList = new ArrayList<>();

        itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.rcv_margin);

        //set adapter and layout manager to recyclerview
        mRcvCategorySummary.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mRcvCategorySummary.addItemDecoration(itemDecoration);

    }

    /**
     * method to perform the category summary api call
     */
    public void getCategorySummary() {

        showProgressBar();

        ApiService service = ApiHelper.getClient().create(ApiService.class);

        // The tracking map from Util.getTrackingInfo and the user id kept by
        // SharedPreferenceHelper are the two arguments of the request.
        Map<String, Object> meta = Util.getTrackingInfo(getActivity());

        String userId = SharedPreferenceHelper.getInstance(getActivity()).getUserId();

        // Passing this makes the fragment the callback for the reply, and GET_CATEGORY_SUMMARY is
        // the code sent along with the request.
        ApiHelper.execute(service.getCategorySummary(userId, meta), this, Constants.CODES.GET_CATEGORY_SUMMARY);
    }

    @Override
    public void onSuccess(int apiCode, Response<Object> response, int category) {
        // The progress bar is hidden before parsing, so it goes away even when parsing fails.
        hideProgressBar();
        try {
            // Util.toJsonString turns the Retrofit response back into a JSON string, which is
            // parsed again here. getJSONArray throws if "category_wise_grievances" is missing or
            // is not an array, and control then goes to the catch below.
            JSONObject jsonObject = new JSONObject(Util.toJsonString(response));

            JSONArray jsonArrayCategoryWiseGrievances = jsonObject.getJSONArray("category_wise_grievances");

            // If the array is empty, nothing is added and no adapter is set, so the list stays
            // blank and no message is shown.
            if (jsonArrayCategoryWiseGrievances.length() > 0) {
                // Each entry needs grievances_count, closed_grievances_count,
                // open_grievances_count and a translation object with both language keys, because
                // getInt and getString throw when a key is missing. For example, if the third of
                // five entries lacks open_grievances_count, the first two are already in the list,
                // but the loop stops there and setAdapter is never reached.
                for (int i = 0; i < jsonArrayCategoryWiseGrievances.length(); i++) {
                    CategoryWiseModel categorySummaryModel = new CategoryWiseModel();
                    categorySummaryModel.setGrievancesCount(jsonArrayCategoryWiseGrievances.getJSONObject(i)
                            .getInt("grievances_count"));
                    categorySummaryModel.setClosedGrievancesCount(jsonArrayCategoryWiseGrievances.getJSONObject(i)
                            .getInt("closed_grievances_count"));
                    categorySummaryModel.setOpenGrievancesCount(jsonArrayCategoryWiseGrievances.getJSONObject(i)
                            .getInt("open_grievances_count"));
                    JSONObject jsonObjectTranslation = jsonArrayCategoryWiseGrievances.getJSONObject(i)
                            .getJSONObject("translation");

                    Translation translation = new Translation();
                    translation.setEn(jsonObjectTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
                    translation.setTe(jsonObjectTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));

                    categorySummaryModel.setTranslation(translation);

                    mCategorySummaryModelArrayList.add(categorySummaryModel);
                }

                // The adapter receives the same list object that the loop filled.
                CategoryWiseAdapter categoryWiseAdapter = new CategoryWiseAdapter(mCategorySummaryModelArrayList,
                        getActivity());
                mRcvCategorySummary.setAdapter(categoryWiseAdapter);
            }
        } catch (Exception e) {
            // Parse errors are only logged; unlike onError and onFailure, this path shows no
            // toast.
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onError(int code, Response<Object> response, int category) {
        hideProgressBar();
        // This path gets a Response and no Throwable, so its message() is wrapped in a new
        // Exception so that it can be logged.
        Crashlytics.logException(new Exception(response.message()));
        // getString needs the fragment to be attached, and isAdded skips the toast when the reply
        // arrives after the fragment has been detached.
        if (isAdded())
            showToast(getString(R.string.text_network_error));

    }

    @Override
    public void onFailure(Throwable t, int category) {
        hideProgressBar();
        // The Throwable arrives directly here, so it is logged without wrapping.
        Crashlytics.logException(t);
        if (isAdded())
            showToast(getString(R.string.text_network_error));
    }
}
