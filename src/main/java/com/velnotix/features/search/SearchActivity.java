/*
 * Runs a search screen. Submitting text in the always-expanded SearchView clears the shared result
 * list and posts the query, with the stored user id and tracking info, through ApiHelper, with
 * this activity as the callback. The response reaches onSuccess under the POST_SEARCH_QUERY
 * request code. parseSearchResults then turns the JSON array into FeedDataModel items, appends
 * them to the list that FeedsAdapter shows, and switches between the list and a no-results
 * message. Setup in onCreate must run in the order init, findViews, searchQueryListener.
 */
package com.velnotix.features.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.feed.adapters.FeedsAdapter;
import com.velnotix.model.AttachmentsModel;
import com.velnotix.model.Category;
import com.velnotix.model.CurrentEscalation;
import com.velnotix.model.FeedDataModel;
import com.velnotix.model.GrievanceType;
import com.velnotix.model.QueryBodyRequest;
import com.velnotix.model.Translation;
import com.velnotix.model.Update;
import com.velnotix.model.User;
import com.velnotix.utils.Constants;
import com.velnotix.utils.ItemOffsetDecoration;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements RestClientCallBack so network results come back through onSuccess, onError and
 * onFailure, told apart by request code.
 */
public class SearchActivity extends BaseActivity implements RestClientCallBack {

    private SearchView mGrievanceSearchView;

    private RecyclerView mRcvSearch;

    private TextView mTVNoResults;

    /**
     * The same list instance is handed to FeedsAdapter once. Later searches clear and refill it in
     * place and then notify the adapter, so it must not be reassigned.
     */
    private ArrayList<FeedDataModel> mFeedModelArrayList;

    /**
     * Stays null until the first non-empty result arrives, and is created at most once after that.
     */
    private FeedsAdapter mFeedAdapter;

    private ImageView mImBack;

    /**
     * Created in init and added once in findViews, so repeated searches do not stack offsets.
     */
    private ItemOffsetDecoration itemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is logged through Timber and swallowed, so the activity stays
        // open even if a later step did not run.
        try {

            // init comes first because findViews adds the decoration it creates.
            // searchQueryListener comes last because it needs the SearchView found in findViews.
            init();
            findViews();
            searchQueryListener();

        } catch (Exception exception) {
            Timber.e(exception);
        }
    }

    private void init() {
        mFeedModelArrayList = new ArrayList<>();
        itemDecoration = new ItemOffsetDecoration(this, R.dimen.rcv_margin);
    }

    private void findViews() {
        mGrievanceSearchView = findViewById(R.id.id_sv_grievance_search);
        mGrievanceSearchView.setIconified(false);  // Do not iconify the widget; expand it by default
        // Looks up the SearchView's inner text field by id so typed text and hint can both be
        // colored white.
        EditText searchEditText = mGrievanceSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        mTVNoResults = findViewById(R.id.id_tv_no_search_results);
        mRcvSearch = findViewById(R.id.id_rcv_search);
        mImBack = findViewById(R.id.id_im_back);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcvSearch.setLayoutManager(linearLayoutManager);
        mRcvSearch.addItemDecoration(itemDecoration);

        // The back image closes this screen.
        mImBack.setOnClickListener(view -> finish());

        findProgressBar();
    }

    private void searchQueryListener() {
        mGrievanceSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // parseSearchResults only appends, so the list is emptied before each request.
                // Otherwise a second search would show its results after the first one's.
                if (mFeedModelArrayList.size() > 0) {
                    mFeedModelArrayList.clear();
                }
                doSearch(query);

                // Returning false leaves the SearchView's own submit handling in place after the
                // request is sent.
                mGrievanceSearchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never searches; only a submit starts a request.
                return false;
            }
        });
    }

    /**
     * Shows the progress bar and sends the query asynchronously. The bar is hidden again only when
     * one of the three callbacks runs.
     */
    private void doSearch(String query) {
        showProgressBar();
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);
        QueryBodyRequest queryBody = new QueryBodyRequest();
        queryBody.setQuery(query);
        ApiHelper.execute(apiService.postSearchQuery(queryBody,
                SharedPreferenceHelper.getInstance(this).getUserId(), Util.getTrackingInfo(this)), this, Constants.CODES.POST_SEARCH_QUERY);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    /**
     * Expects a JSON array of grievance objects. id, user_id, status, attachments, category (with
     * image and translation), grievance_types, user and updated_at are required; a missing one
     * throws, and onSuccess catches and logs it.
     */
    private void parseSearchResults(String jsonString) throws Exception {

        // Hidden before any parsing so the bar goes away even if the JSON turns out to be
        // malformed.
        hideProgressBar();
        JSONArray jsonArrayData = new JSONArray(jsonString);
        // An empty array, for example "[]", takes the else branch and shows the no-results text
        // instead of the list.
        if (jsonArrayData.length() > 0) {
            mRcvSearch.setVisibility(View.VISIBLE);
            mTVNoResults.setVisibility(View.GONE);
            for (int i = 0; i < jsonArrayData.length(); i++) {

                FeedDataModel feedDataModel = new FeedDataModel();
                feedDataModel.setId(jsonArrayData.getJSONObject(i).getInt("id"));
                feedDataModel.setUserId(jsonArrayData.getJSONObject(i).getInt("user_id"));
                feedDataModel.setStatus(jsonArrayData.getJSONObject(i).getString("status"));

                Update latestUpdate = new Update();
                // latest_update is optional; without it the item keeps an empty Update rather than
                // null.
                if (jsonArrayData.getJSONObject(i).has("latest_update")) {
                    JSONObject jsonObjectLatestUpdate = jsonArrayData.getJSONObject(i).getJSONObject("latest_update");
                    latestUpdate.setHeading(jsonObjectLatestUpdate.getString("heading"));
                }

                CurrentEscalation currentEscalation = new CurrentEscalation();
                // current_escalation is optional too. When present, every field except avatar must
                // exist.
                if (jsonArrayData.getJSONObject(i).has("current_escalation")) {
                    JSONObject jsonObjectCurrentEscalation = jsonArrayData.getJSONObject(i).getJSONObject("current_escalation");
                    currentEscalation.setOfficerId(jsonObjectCurrentEscalation.getInt("officer_id"));
                    currentEscalation.setOfficerName(jsonObjectCurrentEscalation.getString("officer_name"));
                    currentEscalation.setOfficerDesignation(jsonObjectCurrentEscalation.getString("officer_designation"));
                    // A missing avatar becomes an empty string, so the model never holds null
                    // here.
                    if (jsonObjectCurrentEscalation.has("avatar")) {
                        currentEscalation.setAvatar(jsonObjectCurrentEscalation.getString("avatar"));
                    } else {
                        currentEscalation.setAvatar("");
                    }
                    currentEscalation.setID(jsonObjectCurrentEscalation.getInt("id"));
                    currentEscalation.setResolutionDeadline(jsonObjectCurrentEscalation.getString("resolution_deadline"));
                    feedDataModel.setCurrentEscalation(currentEscalation);
                }

                // attachments must be present but may be empty, giving an empty list.
                JSONArray jsonArrayAttachments = jsonArrayData.getJSONObject(i).getJSONArray("attachments");
                ArrayList<AttachmentsModel> attachmentsModelsList = new ArrayList<>();
                if (jsonArrayAttachments.length() > 0) {

                    for (int j = 0; j < jsonArrayAttachments.length(); j++) {
                        AttachmentsModel attachmentsModel = new AttachmentsModel();
                        attachmentsModel.setFileName(jsonArrayAttachments.getJSONObject(j).getString("file_name"));
                        attachmentsModel.setFileType(jsonArrayAttachments.getJSONObject(j).getString("file_type"));
                        attachmentsModel.setResized(jsonArrayAttachments.getJSONObject(j).getInt("resized"));
                        attachmentsModelsList.add(attachmentsModel);
                    }
                }

                ArrayList<Update> updateArrayList = new ArrayList<>();

                // Only the first entry of updates is kept. An array of three updates yields a
                // one-element list with the heading and updated_at of index 0, and an empty array
                // yields an empty list.
                if (jsonArrayData.getJSONObject(i).has("updates")) {

                    JSONArray jsonArrayUpdates = jsonArrayData.getJSONObject(i).getJSONArray("updates");
                    Update update = new Update();
                    if (jsonArrayUpdates.length() > 0) {
                        update.setHeading(jsonArrayUpdates.getJSONObject(0).getString("heading"));
                        update.setUpdatedAt(jsonArrayUpdates.getJSONObject(0).getString("updated_at"));
                        updateArrayList.add(update);
                    }
                }

                JSONObject jsonObjectCategory = jsonArrayData.getJSONObject(i).getJSONObject("category");
                Category category = new Category();
                category.setImage(jsonObjectCategory.getString("image"));

                Translation categoryTranslation = new Translation();
                JSONObject jsonObjectTranslation = jsonObjectCategory.getJSONObject("translation");
                // Both the English and the Telugu keys must exist in the category translation, or
                // parsing stops.
                categoryTranslation.setEn(jsonObjectTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
                categoryTranslation.setTe(jsonObjectTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));
                category.setTranslation(categoryTranslation);

                JSONArray jsonArrayGrievanceTypes = jsonArrayData.getJSONObject(i).getJSONArray("grievance_types");
                ArrayList<GrievanceType> grievanceTypeArrayList = new ArrayList<>();
                if (jsonArrayGrievanceTypes.length() > 0) {
                    for (int j = 0; j < jsonArrayGrievanceTypes.length(); j++) {
                        GrievanceType grievanceType = new GrievanceType();
                        // Each grievance type must carry a translation object with both language
                        // keys.
                        JSONObject jsonObjectGrievanceTypesTranslation = jsonArrayGrievanceTypes.getJSONObject(j).getJSONObject("translation");
                        Translation grievanceTypesTranslation = new Translation();
                        grievanceTypesTranslation.setTe(jsonObjectGrievanceTypesTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));
                        grievanceTypesTranslation.setEn(jsonObjectGrievanceTypesTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
                        grievanceType.setTranslation(grievanceTypesTranslation);
                        grievanceTypeArrayList.add(grievanceType);
                    }
                }

                User user = new User();
                JSONObject jsonObjectUser = jsonArrayData.getJSONObject(i).getJSONObject("user");
                // The user name is optional and is left unset when absent.
                if (jsonObjectUser.has("name")) {
                    user.setName(jsonObjectUser.getString("name"));
                }
                feedDataModel.setUpdatedAt(jsonArrayData.getJSONObject(i).getString("updated_at"));
                feedDataModel.setGrievanceTypes(grievanceTypeArrayList);
                feedDataModel.setUpdates(updateArrayList);
                feedDataModel.setLatestUpdate(latestUpdate);
                feedDataModel.setCategory(category);
                feedDataModel.setUser(user);
                // Always stores an escalation object, which stays empty when current_escalation
                // was missing.
                feedDataModel.setCurrentEscalation(currentEscalation);
                feedDataModel.setAttachments(attachmentsModelsList);
                mFeedModelArrayList.add(feedDataModel);

            }

            // The first non-empty result binds a new adapter to the shared list. Later results
            // only notify it, since the list was refilled in place.
            if (mFeedAdapter == null) {
                mFeedAdapter = new FeedsAdapter(this, mFeedModelArrayList);
                mRcvSearch.setAdapter(mFeedAdapter);
            } else {
                mFeedAdapter.notifyDataSetChanged();
            }
        } else {
            // The list was already cleared on submit, so hiding the RecyclerView here leaves only
            // the message visible.
            mRcvSearch.setVisibility(View.GONE);
            mTVNoResults.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(int responseCode, Response<Object> response, int requestCode) {

        showProgressDialog(false);
        // Only the search request code is handled; responses with other codes are ignored.
        if (requestCode == Constants.CODES.POST_SEARCH_QUERY) {
            try {
                // Parse errors are reported to Crashlytics and not rethrown, so a bad response
                // leaves the screen as it was after the progress bar was hidden.
                parseSearchResults(Util.toJsonString(response));
            } catch (Exception exception) {
                Crashlytics.logException(exception);
            }
        }

    }

    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        // A server error only hides the progress bar. No message is shown and the views stay as
        // they were.
        hideProgressBar();
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        // A transport failure is handled the same way: only the progress bar is hidden.
        hideProgressBar();
    }
}
