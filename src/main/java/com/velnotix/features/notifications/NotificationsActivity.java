/*
 * Shows the user's notifications in a paged, pull-to-refresh list loaded from the server API.
 * onCreate binds the views, sets up the RecyclerView, requests page 1 and attaches a scroll
 * listener that requests later pages. Every reply comes back through onSuccess, onError or
 * onFailure, told apart by request code. Each non-empty page is parsed and appended to one shared
 * list that the adapter reads directly, and the id of that list's first entry is then posted back
 * as the last read notification. mPageNumber is shared by the scroll listener, the refresh handler
 * and the fetch.
 */
package com.velnotix.features.notifications;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseActivity;
import com.velnotix.model.LatestIdRequest;
import com.velnotix.model.NotificationModel;
import com.velnotix.utils.Constants;
import com.velnotix.utils.EndlessScrollListener;
import com.velnotix.utils.ItemOffsetDecoration;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class NotificationsActivity extends BaseActivity implements RestClientCallBack {
    private RecyclerView mRcvNotifications;
    private LinearLayoutManager linearLayoutManager;
    private ItemOffsetDecoration itemDecoration;
    private ArrayList<NotificationModel> mNotificationModelList;
    private NotificationsAdapter notificationsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page to request next: starts at 1, is raised by load-more and is reset to 1 on refresh.
     */
    private int mPageNumber = 1;
    /**
     * Id of the first entry in the whole list, set after each non-empty page and sent to the
     * server.
     */
    private int endingNotificationId;

    @Override
    protected int getContentView() {
        return R.layout.activity_notifications;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Order matters: init needs the RecyclerView found here, getNotifications needs
            // swipeRefreshLayout, and the load-more listener needs the layout manager built in
            // init.
            findViews();
            init();
            getNotifications(mPageNumber);
            addLoadMoreListener();
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast(getResources().getString(R.string.text_network_error));
            Crashlytics.logException(ex);
        }
    }

    private void addLoadMoreListener() {
        EndlessScrollListener scrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's own page argument is ignored and the activity counter is used, so
                // from page 1 the first load-more requests page 2.
                ++mPageNumber;
                getNotifications(mPageNumber);
            }
        };
        mRcvNotifications.addOnScrollListener(scrollListener);
    }

    private void findViews() {
        mRcvNotifications = findViewById(R.id.id_rcv_notifications);
        swipeRefreshLayout = findViewById(R.id.id_swipe_to_refresh);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.text_notifications);
        }
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The counter is reset and the shared list emptied before the fetch, so the reloaded
            // page 1 does not land after the old entries.
            mPageNumber = 1;
            mNotificationModelList.clear();
            // The adapter is only created once the first non-empty page arrives
            if (notificationsAdapter != null) {
                notificationsAdapter.notifyDataSetChanged();
            }
            getNotifications(mPageNumber);
        });
    }

    private void init() {
        // The adapter holds this same list object, so it is only cleared and appended to, never
        // replaced.
        mNotificationModelList = new ArrayList<>(1);
        itemDecoration = new ItemOffsetDecoration(this, R.dimen.rcv_margin);
        mRcvNotifications.addItemDecoration(itemDecoration);
        linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRcvNotifications.setLayoutManager(linearLayoutManager);
    }

    private void getNotifications(int pageNumber) {
        // The spinner is shown for every fetch, load-more included, and is hidden by whichever
        // callback answers.
        swipeRefreshLayout.setRefreshing(true);
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);
        ApiHelper.execute(apiService.getNotifications(
                SharedPreferenceHelper.getInstance(this).getUserId(),
                pageNumber, Util.getTrackingInfo(this)), this,
                Constants.CODES.GET_NOTIFICATIONS);
    }

    private void postEndNotification(int endingNotificationId) {
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);
        LatestIdRequest lastestIdRequest = new LatestIdRequest();
        lastestIdRequest.setLatestid(endingNotificationId);
        ApiHelper.execute(apiService.postLastReadNotification(
                SharedPreferenceHelper.getInstance(this).getUserId(),
                endingNotificationId, lastestIdRequest,
                Util.getTrackingInfo(this)), this,
                Constants.CODES.POST_ENDING_NOTIFICATION);
    }

    @Override
    public void onSuccess(int responseCode, Response<Object> response, int requestCode) {
        // The spinner is hidden for any request code, including the last-read post, whose reply
        // body is otherwise ignored.
        swipeRefreshLayout.setRefreshing(false);
        try {
            if (requestCode == Constants.CODES.GET_NOTIFICATIONS) {
                JSONObject jsonObjectNotifications = new JSONObject(Util.toJsonString(response));
                JSONArray jsonArrayData = jsonObjectNotifications.getJSONArray("data");
                // An empty data array, such as a page past the last one, leaves the list, the
                // adapter and the last-read id unchanged.
                if (jsonArrayData.length() > 0) {
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObjectNotification = jsonArrayData.getJSONObject(i);
                        NotificationModel notificationModel = new NotificationModel();
                        // A missing key makes these getters throw JSONException, which ends
                        // parsing of the page; entries added before it stay in the list.
                        notificationModel.setId(jsonObjectNotification.getInt("id"));
                        notificationModel.setBody(jsonObjectNotification.getString("body"));
                        notificationModel.setIsRead(jsonObjectNotification.getBoolean("is_read"));
                        mNotificationModelList.add(notificationModel);
                    }
                    // The adapter is created on the first non-empty page and shares the list;
                    // later pages only notify it.
                    if (notificationsAdapter == null) {
                        notificationsAdapter = new NotificationsAdapter(mNotificationModelList, this);
                        mRcvNotifications.setAdapter(notificationsAdapter);
                    } else {
                        notificationsAdapter.notifyDataSetChanged();
                    }
                    // Index 0 is the first entry of the whole list, so after page 2 loads the
                    // posted id is still page 1's first entry.
                    endingNotificationId = mNotificationModelList.get(0).getId();
                    postEndNotification(endingNotificationId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        // Both error callbacks clear the spinner and show the same toast whatever the request
        // code, so a failed last-read post also shows it.
        swipeRefreshLayout.setRefreshing(false);
        showToast(getResources().getString(R.string.text_network_error));
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        swipeRefreshLayout.setRefreshing(false);
        showToast(getResources().getString(R.string.text_network_error));
    }
}
