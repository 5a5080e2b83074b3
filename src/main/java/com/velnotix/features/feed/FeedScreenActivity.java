/*
 * Shows a paged list of feed items fetched from the server for the user id kept in shared
 * preferences. onCreate builds the list and views, then asks for page 1. Swipe-to-refresh clears
 * the list and asks for page 1 again, and the endless scroll listener asks for each next page.
 * Every reply comes back through the RestClientCallBack methods: onSuccess turns the JSON into
 * FeedDataModel objects appended to one shared list that the adapter shows, while onError and
 * onFailure step the page counter back. mPageNumber is shared state, used both to build requests
 * and to filter replies.
 */
package com.velnotix.features.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.feed.adapters.FeedsAdapter;
import com.velnotix.features.search.SearchActivity;
import com.velnotix.model.AttachmentsModel;
import com.velnotix.model.Category;
import com.velnotix.model.CurrentEscalation;
import com.velnotix.model.FeedDataModel;
import com.velnotix.model.GrievanceType;
import com.velnotix.model.Translation;
import com.velnotix.model.Update;
import com.velnotix.model.User;
import com.velnotix.utils.Constants;
import com.velnotix.utils.EndlessScrollListener;
import com.velnotix.utils.ItemOffsetDecoration;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class FeedScreenActivity extends BaseActivity implements RestClientCallBack {

    private RecyclerView mRcvFeed;
    private TextView mTvNoFeedInfo;
    /**
     * Appended to page by page and cleared on refresh; it is handed to the adapter once, and later
     * changes are followed by notifyDataSetChanged rather than a new adapter.
     */
    private ArrayList<FeedDataModel> mFeedModelArrayList;
    private FeedsAdapter mFeedAdapter;
    private ItemOffsetDecoration itemDecoration;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Raised by the scroll listener, set back to 1 by refresh and lowered after a failed page;
     * onSuccess compares it with the "page" query parameter of each reply.
     */
    private int mPageNumber = 1;
    /**
     * Kept as a field so askAgainForFailedPage can reset it after a failure.
     */
    private EndlessScrollListener mScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // init must run first, because findViews adds itemDecoration and the refresh listener
            // clears mFeedModelArrayList; getFeed in turn needs swipeRefreshLayout, which
            // findViews looks up.
            init();
            findViews();
            getFeed(mPageNumber);
        }catch (Exception exception){
            showToast(getResources().getString(R.string.text_generic_issue));
            Crashlytics.logException(exception);
        }
    }

    private void findViews() {
        mRcvFeed = findViewById(R.id.id_rcv_feed);
        mTvNoFeedInfo = findViewById(R.id.id_tv_no_feed_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        swipeRefreshLayout = findViewById(R.id.id_swipe_to_refresh);

        // Only the toolbar is null-checked; mRcvFeed and swipeRefreshLayout are used directly, so
        // the layout from getContentView must contain them.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.text_feed));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRcvFeed.setLayoutManager(linearLayoutManager);
        mRcvFeed.addItemDecoration(itemDecoration);

        // The list is cleared and the adapter notified before the request, so page 1 replaces the
        // old items instead of being appended to them. The adapter is still null until the first
        // non-empty page arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
                    mPageNumber = 1;
                    mFeedModelArrayList.clear();
                    if (mFeedAdapter != null) {
                        mFeedAdapter.notifyDataSetChanged();
                    }
                    getFeed(mPageNumber);
                }
        );

        mScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page argument is not used; the activity's own counter is raised, so after
                // page 2 has loaded the next call asks for page 3.
                mPageNumber++;
                getFeed(mPageNumber);
            }

        };
        mRcvFeed.addOnScrollListener(mScrollListener);
    }

    private void init() {
        mFeedModelArrayList = new ArrayList<>();
        itemDecoration = new ItemOffsetDecoration(this, R.dimen.rcv_margin);
    }

    /**
     * The parameter shadows the field, so the page sent is the one passed in. The refresh spinner
     * is shown for every request, and the reply reaches this activity's callbacks tagged with
     * GET_FEED.
     */
    private void getFeed(int mPageNumber) {
        swipeRefreshLayout.setRefreshing(true);
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);

        Timber.e("" + SharedPreferenceHelper.getInstance(this).getUserId());
        Call<Object> call = apiService.getFeed(SharedPreferenceHelper.getInstance(this).getUserId(),
                mPageNumber, Util.getTrackingInfo(this));
        ApiHelper.execute(call, this, Constants.CODES.GET_FEED);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_feed_screen;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.feed_menu, menu);
        // The search item in this menu is handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens SearchActivity; every item, search included, still goes on to the
        // superclass, which gets the home-as-up button enabled in findViews.
        if (item.getItemId() == R.id.item_search) {
            Intent intent = new Intent(FeedScreenActivity.this, SearchActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(int responseCode, Response<Object> response, int requestCode) {
        // The spinner is stopped before any check, so it stops even when the reply is dropped
        // below.
        swipeRefreshLayout.setRefreshing(false);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Only the feed request for the page now wanted is handled; any other request code, or a
        // later page asked for before a refresh, is ignored.
        if (requestCode == Constants.CODES.GET_FEED && String.valueOf(mPageNumber).equals(response.raw().request().url().queryParameter("page"))) {
            try {
                JSONObject jsonObject = new JSONObject(Util.toJsonString(response));
                // A body without "data" changes nothing, not even the no-feed message.
                if (jsonObject.has("data")) {
                    JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                    if (jsonArrayData.length() > 0) {
                        mTvNoFeedInfo.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            FeedDataModel feedDataModel = new FeedDataModel();
                            // Required keys are read with getInt and getString, which throw when a
                            // key is absent; that ends the loop at the catch below, keeping items
                            // already appended but leaving the adapter unnotified.
                            feedDataModel.setId(jsonArrayData.getJSONObject(i).getInt("id"));
                            feedDataModel.setUserId(jsonArrayData.getJSONObject(i).getInt("user_id"));
                            feedDataModel.setStatus(jsonArrayData.getJSONObject(i).getString("status"));
                            // Set on the model in every case, as an empty Update when
                            // latest_update is absent.
                            Update latestUpdate = new Update();
                            if(jsonArrayData.getJSONObject(i).has("latest_update")){
                                JSONObject jsonObjectLatestUpdate = jsonArrayData.getJSONObject(i).
                                        getJSONObject("latest_update");
                                latestUpdate.setHeading(jsonObjectLatestUpdate.getString("heading"));
                            }

                            // When current_escalation is absent, this empty object is still set on
                            // the model further down.
                            CurrentEscalation currentEscalation = new CurrentEscalation();
                            if (jsonArrayData.getJSONObject(i).has("current_escalation")) {
                                JSONObject jsonObjectCurrentEscalation = jsonArrayData.getJSONObject(i).getJSONObject("current_escalation");
                                currentEscalation.setOfficerId(jsonObjectCurrentEscalation.getInt("officer_id"));
                                currentEscalation.setOfficerName(jsonObjectCurrentEscalation.getString("officer_name"));
                                currentEscalation.setOfficerDesignation(jsonObjectCurrentEscalation.getString("officer_designation"));
                                // avatar is optional and defaults to an empty string; the other
                                // escalation keys are required.
                                if (jsonObjectCurrentEscalation.has("avatar")) {
                                    currentEscalation.setAvatar(jsonObjectCurrentEscalation.getString("avatar"));
                                } else {
                                    currentEscalation.setAvatar("");
                                }

                                currentEscalation.setID(jsonObjectCurrentEscalation.getInt("id"));
                                currentEscalation.setResolutionDeadline(jsonObjectCurrentEscalation.getString("resolution_deadline"));
                                feedDataModel.setCurrentEscalation(currentEscalation);
                            }

                            // attachments is required, though an empty array just leaves an empty
                            // list.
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
                            if(jsonArrayData.getJSONObject(i).has("updates")){
                                JSONArray jsonArrayUpdates = jsonArrayData.getJSONObject(i).getJSONArray("updates");
                                Update update = new Update();
                                if (jsonArrayUpdates.length() > 0) {
                                    // Only index 0 is read, so the list holds at most the first
                                    // update.
                                    update.setHeading(jsonArrayUpdates.getJSONObject(0).getString("heading"));
                                    update.setUpdatedAt(jsonArrayUpdates.getJSONObject(0).getString("updated_at"));
                                    updateArrayList.add(update);
                                }
                            }

                            // category, its image, its translation and both language codes are all
                            // required.
                            JSONObject jsonObjectCategory = jsonArrayData.getJSONObject(i).getJSONObject("category");
                            Category category = new Category();
                            category.setImage(jsonObjectCategory.getString("image"));

                            Translation categoryTranslation = new Translation();
                            JSONObject jsonObjectTranslation = jsonObjectCategory.getJSONObject("translation");
                            categoryTranslation.setEn(jsonObjectTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
                            categoryTranslation.setTe(jsonObjectTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));
                            category.setTranslation(categoryTranslation);

                            // grievance_types is required; each entry needs a translation holding
                            // both language codes.
                            JSONArray jsonArrayGrievanceTypes = jsonArrayData.getJSONObject(i).getJSONArray("grievance_types");

                            ArrayList<GrievanceType> grievanceTypeArrayList = new ArrayList<>();
                            if(jsonArrayGrievanceTypes.length() > 0){
                                for (int j=0 ; j<jsonArrayGrievanceTypes.length() ; j++){
                                    GrievanceType grievanceType = new GrievanceType();
                                    JSONObject jsonObjectGrievanceTypesTranslation = jsonArrayGrievanceTypes.
                                            getJSONObject(j).getJSONObject("translation");
                                    Translation grievanceTypesTranslation = new Translation();
                                    grievanceTypesTranslation.setTe(jsonObjectGrievanceTypesTranslation.
                                            getString(Constants.TELUGU_LANGUAGE_CODE));
                                    grievanceTypesTranslation.setEn(jsonObjectGrievanceTypesTranslation.
                                            getString(Constants.ENGLISH_LANGUAGE_CODE));
                                    grievanceType.setTranslation(grievanceTypesTranslation);
                                    grievanceTypeArrayList.add(grievanceType);
                                }
                            }

                            User user = new User();
                            JSONObject jsonObjectUser = jsonArrayData.getJSONObject(i).getJSONObject("user");
                            // name is optional, and the user is set on the model even without it.
                            if(jsonObjectUser.has("name")){
                                user.setName(jsonObjectUser.getString("name"));
                            }

                            feedDataModel.setUpdatedAt(jsonArrayData.getJSONObject(i).getString("updated_at"));
                            feedDataModel.setGrievanceTypes(grievanceTypeArrayList);
                            feedDataModel.setUpdates(updateArrayList);
                            feedDataModel.setLatestUpdate(latestUpdate);
                            feedDataModel.setCategory(category);
                            feedDataModel.setUser(user);
                            feedDataModel.setCurrentEscalation(currentEscalation);
                            feedDataModel.setAttachments(attachmentsModelsList);
                            mFeedModelArrayList.add(feedDataModel);
                        }

                        // The adapter is created on the first non-empty page; later pages only
                        // notify it of the grown list.
                        if(mFeedAdapter == null){
                            mFeedAdapter = new FeedsAdapter(FeedScreenActivity.this, mFeedModelArrayList);
                            mRcvFeed.setAdapter(mFeedAdapter);
                        }else{
                            mFeedAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page 1 shows the no-feed message; an empty later page leaves
                        // the shown list as it is.
                        if (mPageNumber == 1)
                            mTvNoFeedInfo.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Any parsing error shows the network-error toast and is reported, whichever page
                // it was.
                e.printStackTrace();
                showToast(getResources().getString(R.string.text_network_error));
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        swipeRefreshLayout.setRefreshing(false);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The no-feed message is shown for any failed request, even when earlier pages are already
        // on screen.
        mTvNoFeedInfo.setVisibility(View.VISIBLE);
        // The failed page is set up to be asked for again before the error is reported.
        askAgainForFailedPage();
        // The report wraps the HTTP status message of the failed response.
        Crashlytics.logException(new Exception(error.message()));
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        // Unlike onError, this receives a Throwable instead of a response and only turns the
        // spinner off when it is still running.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        mTvNoFeedInfo.setVisibility(View.VISIBLE);
        askAgainForFailedPage();
        Crashlytics.logException(throwable);
    }

    /**
     * A later page that failed is asked for again on the next scroll.
     */
    private void askAgainForFailedPage() {
        // Example: page 3 fails, so mPageNumber drops from 3 to 2 and the next onLoadMore raises
        // it to 3 again. Page 1 is left at 1, as there is no earlier page; a swipe refresh asks
        // for it again.
        if (mPageNumber > 1) {
            mPageNumber--;
            mScrollListener.resetState();
        }
    }
}
