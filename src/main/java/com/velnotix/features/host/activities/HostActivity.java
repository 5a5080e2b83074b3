/*
 * Shows the officer's grievance escalations in a paged, pull-to-refresh list, alongside a
 * navigation drawer and a server-driven popup dialog. On start it renders the landing JSON cached
 * in shared preferences if there is one, and otherwise requests page 1. Each escalation response
 * with request code 106 comes back through onSuccess into showGrievanceEscalations, which parses
 * the items into mEscalationDataList and then either notifies the adapter or replaces it. The
 * initial load, swipe refresh, endless scroll and the flagged refresh in onResume all share
 * mPageNumber, that list, the adapter and the scroll listener's state, so each reset path clears
 * them together before asking for page 1. Separately, popup data is requested once the saved
 * snooze window has passed, and its response is parsed, its snooze is stored and a dialog is shown
 * whose button can open a screen, a URL or the store page, or log out.
 */
package com.velnotix.features.host.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.feed.FeedScreenActivity;
import com.velnotix.features.grievance_details.activities.GrievanceDetailActivity;
import com.velnotix.features.host.adapters.GrievanceEscalationAdapter;
import com.velnotix.features.language_selection.LanguageSelectonActivity;
import com.velnotix.features.notifications.NotificationsActivity;
import com.velnotix.features.profile.ProfileScreenActivity;
import com.velnotix.features.stats.StatisticsActivity;
import com.velnotix.model.Action;
import com.velnotix.model.Cancel;
import com.velnotix.model.Category;
import com.velnotix.model.Continue;
import com.velnotix.model.CurrentEscalation;
import com.velnotix.model.Description;
import com.velnotix.model.EscalationData;
import com.velnotix.model.Grievance;
import com.velnotix.model.Heading;
import com.velnotix.model.Mandal;
import com.velnotix.model.PopUpInfoModel;
import com.velnotix.model.PostToken;
import com.velnotix.model.Translation;
import com.velnotix.model.User;
import com.velnotix.model.Village;
import com.velnotix.utils.Constants;
import com.velnotix.utils.EndlessScrollListener;
import com.velnotix.utils.ItemOffsetDecoration;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Home screen listing the grievance escalations assigned to the officer,
 * with a navigation drawer for the other screens
 */

public class HostActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, RestClientCallBack {

    private Toolbar toolbar;

    private SharedPreferenceHelper sharedPreferenceHelper;
    private TextView mTvAssignedGrieavancesCount;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRcvGrievanceEscalations;
    private TextView mTvNoGrievancesAssigned;
    private GrievanceEscalationAdapter grievanceEscalationAdapter;
    /**
     * Holds every escalation loaded so far across pages and is the list handed to the adapter, so
     * later pages are appended to it. Every refresh path clears it before page 1 is requested
     * again.
     */
    private ArrayList<EscalationData> mEscalationDataList;
    /**
     * Kept as a field so that swipe refresh and onResume can call resetState on it when paging
     * restarts from page 1.
     */
    private EndlessScrollListener mScrollListener;
    private ItemOffsetDecoration itemDecoration;
    /**
     * The page requested next from the server. It starts at 1, onLoadMore increments it and each
     * refresh resets it; showGrievanceEscalations reuses the adapter only when this is not 1.
     */
    private int mPageNumber = 1;
    /**
     * Landing JSON cached in shared preferences. When it is non-empty, the first render uses it
     * without a network call; paging and refresh set it to an empty string.
     */
    private String mLandingInfo;
    private int mOfficerId;

    /**
     * Override method while creating the activity
     *
     * @param savedInstanceState saved state
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // init has to run first, because findViews attaches the itemDecoration that init
            // creates and the branch below reads the mLandingInfo that init loads.
            init();
            findViews();
            // A cached landing response is rendered straight from the string. Malformed JSON
            // throws JSONException here, and the catch below shows the generic toast.
            if (mLandingInfo != null && !mLandingInfo.isEmpty()) {
                mSwipeRefreshLayout.setRefreshing(true);
                showGrievanceEscalations(mPageNumber, new JSONObject(mLandingInfo));
            } else {
                mSwipeRefreshLayout.setRefreshing(true);
                showGrievanceEscalations(mPageNumber, null);
            }

            // Pull-to-refresh discards everything loaded and starts again from page 1 against the
            // server, ignoring any cached landing info.
            mSwipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        mSwipeRefreshLayout.setRefreshing(true);
                        // Resets the endless-scroll counters so that loading more can trigger
                        // again from the top of the new list.
                        mScrollListener.resetState();
                        if (mEscalationDataList.size() > 0)
                            mEscalationDataList.clear();
                        // Detaching the adapter empties the list on screen. Because mPageNumber is
                        // reset to 1 below, showGrievanceEscalations will create a fresh adapter
                        // for the new data.
                        mRcvGrievanceEscalations.setAdapter(null);

                        mSwipeRefreshLayout.setRefreshing(true);
                        mLandingInfo = "";
                        mPageNumber = 1;
                        // Clearing the stored landing info as well means a later launch also
                        // requests from the server instead of rendering the stale cache.
                        SharedPreferenceHelper.getInstance(HostActivity.this).saveLandingInfo("");
                        showGrievanceEscalations(mPageNumber, null);
                    }
            );
            // The popup check runs once per creation, independently of the escalation request
            // started above.
            fetchNotifications();
        } catch (Exception exception) {
            // Any failure during setup, including a malformed cached JSON, is reported with a
            // generic toast and logged to Crashlytics.
            showToast(getResources().getString(R.string.text_generic_issue));
            Crashlytics.logException(exception);

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The static flag requests a full reload when this screen resumes. It is cleared
            // before the request is sent, so one setting of the flag triggers one reload.
            if (Constants.IS_REFRESH_REQUIRED) {
                mSwipeRefreshLayout.setRefreshing(true);
                mEscalationDataList.clear();
                mScrollListener.resetState();
                // Clearing the recycled view pool drops cached item views, so no holder bound to
                // the discarded list is reused for the new items.
                mRcvGrievanceEscalations.getRecycledViewPool().clear();
                mRcvGrievanceEscalations.setAdapter(null);
                mPageNumber = 1;
                // With the adapter nulled and mPageNumber at 1, the next response builds a new
                // adapter instead of notifying the old one.
                grievanceEscalationAdapter = null;
                Constants.IS_REFRESH_REQUIRED = false;
                showGrievanceEscalations(mPageNumber, null);

            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);

        }
    }

    //initialize Variables
    private void init() {
        sharedPreferenceHelper = SharedPreferenceHelper.getInstance(this);
        mEscalationDataList = new ArrayList<>();
        itemDecoration = new ItemOffsetDecoration(this, R.dimen.rcv_margin);
        // The cached landing string is read here so that onCreate can decide between rendering it
        // and requesting page 1.
        mLandingInfo = sharedPreferenceHelper.getSavedLandingInfo();

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_host_container;
    }

    //finding views by their Id's
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        mTvAssignedGrieavancesCount = findViewById(R.id.id_tv_assigned_count);
        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        mTvNoGrievancesAssigned = findViewById(R.id.id_tv_no_escalations);
        // The action bar is configured only when the layout has a toolbar. The drawer toggle built
        // in layNavigationDrawer also reads this toolbar field.
        if (toolbar != null) {
            setSupportActionBar(toolbar);                                     //App Bar or action bar which uses toolbar as a support
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);     //for back button of an action bar
            getSupportActionBar().setTitle(getString(R.string.app_name));        //calling App name which is stored in Strings
        }
        mRcvGrievanceEscalations = findViewById(R.id.id_rcv_grievance_escalations);
        // Adds the spacing from R.dimen.rcv_margin around each escalation card.
        mRcvGrievanceEscalations.addItemDecoration(itemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRcvGrievanceEscalations.setLayoutManager(linearLayoutManager);
        // onLoadMore ignores its page argument and advances mPageNumber itself, so the paging
        // counter stays the one that the refresh paths reset to 1.
        mScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Timber.e("Called");
                // Once the user pages past the first screen, the cached landing info is no longer
                // used.
                mLandingInfo = "";
                mPageNumber++;
                showGrievanceEscalations(mPageNumber, null);
            }
        };
        mRcvGrievanceEscalations.addOnScrollListener(mScrollListener);
        // Runs after the toolbar field is assigned, because ActionBarDrawerToggle is built from
        // it.
        layNavigationDrawer();

    }

    /**
     * Decides whether to ask the server for a popup, using the shown time and snooze length that
     * parsePopData saved.
     */
    private void fetchNotifications() {
        long currentTimeInMillis = System.currentTimeMillis();
        long popShownTime = SharedPreferenceHelper.getInstance(this).getPopUpShownTime();
        long popSnoozeTime = SharedPreferenceHelper.getInstance(this).getPopUpSnoozeTime();
        Timber.e("---", "--" + popShownTime);
        Timber.e("---", "--" + popSnoozeTime);

        // A shown time of zero means no popup has been recorded yet, so the request is always
        // made.
        if (SharedPreferenceHelper.getInstance(this).getPopUpShownTime() == 0) {
            ApiService apiService = ApiHelper.getClient().create(ApiService.class);
            Call<Object> call = apiService.getPopupData(SharedPreferenceHelper.getInstance(this).getUserId(), Util.getTrackingInfo(this));
            ApiHelper.execute(call, HostActivity.this, Constants.CODES.GET_POPUP_DATA);
        } else {
            // Otherwise a request is made only when strictly more than the snooze length has
            // passed. For example, with shown time 1,000,000 ms and snooze 300,000 ms, the request
            // goes out at 1,300,001 ms but not at 1,300,000 ms.
            if ((currentTimeInMillis - popShownTime) > popSnoozeTime) {
                ApiService apiService = ApiHelper.getClient().create(ApiService.class);
                Call<Object> call = apiService.getPopupData(SharedPreferenceHelper.getInstance(this).getUserId(), Util.getTrackingInfo(this));
                ApiHelper.execute(call, HostActivity.this, Constants.CODES.GET_POPUP_DATA);
            }
        }
    }


    /**
     * Builds the popup dialog from the alert_updates layout, hiding each part (image, heading,
     * description, button) whose model field is null.
     */
    private void showPopUp(final PopUpInfoModel popUpInfoModel) throws Exception {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_updates, null);
        dialogBuilder.setView(dialogView);
        final ImageView imageContent = dialogView.findViewById(R.id.id_im_image_content);
        LinearLayout imageLayout = dialogView.findViewById(R.id.id_image_layout);
        TextView tvHeading = dialogView.findViewById(R.id.id_tv_heading);
        TextView tvTextContent = dialogView.findViewById(R.id.id_tv_text_content);
        final Button alertButton = dialogView.findViewById(R.id.id_btn);
        TextView tvCancel = dialogView.findViewById(R.id.id_tv_cancel);
        final LinearLayout rootView = dialogView.findViewById(R.id.root);

        final AlertDialog alertDialog = dialogBuilder.create();
        // The dialog is shown before its views are filled. This works because the views are
        // already inflated and are updated in place below.
        alertDialog.show();
        // A closable popup can be dismissed with back or an outside tap and shows the cancel text.
        // Otherwise the user can leave only through the button.
        if (popUpInfoModel.getCanBeClosed()) {
            alertDialog.setCancelable(true);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(view -> alertDialog.dismiss());
        } else {
            tvCancel.setVisibility(View.GONE);
            alertDialog.setCancelable(false);
        }
        if (popUpInfoModel.getImage() != null) {

            // The root width is not known until layout, so image sizing waits for the first global
            // layout pass and then unregisters the listener.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Ensure you call it only once :
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The image height is the width divided by 1.6, truncated by intValue; a width
                    // of 800 px gives 500 px. A resized value of 1 loads from the cached-popup
                    // path, and any other value loads from the uploads path.
                    Number number = rootView.getWidth() / 1.6;
                    // Here you can get the size :)
                    if (popUpInfoModel.getResized() == 1)
                        Picasso.with(HostActivity.this).load(Constants.BASE_MEDIA_URL + Constants.IMAGE_CACHED_POPUP + popUpInfoModel.getImage()).resize(rootView.getWidth(), number.intValue()).into(imageContent);
                    else {
                        Picasso.with(HostActivity.this)
                                .load(Constants.BASE_MEDIA_URL + Constants.UPLOAD_POPUPS + popUpInfoModel.getImage())
                                .resize(rootView.getWidth(), number.intValue())
                                .into(imageContent);
                    }

                }
            });
        } else {
            // Without an image, the whole image container is hidden so it takes no space.
            imageLayout.setVisibility(View.GONE);
        }


        if (popUpInfoModel.getHeading() != null) {
            // getLocalizationText picks the English or Telugu text according to the saved language
            // selection.
            tvHeading.setText(getLocalizationText(popUpInfoModel.getHeading()));
        } else {
            tvHeading.setVisibility(View.GONE);
        }

        if (popUpInfoModel.getDescription() != null) {
            tvTextContent.setText(getLocalizationText(popUpInfoModel.getDescription()));
            // ScrollingMovementMethod lets a long description scroll inside its text view instead
            // of growing the dialog.
            tvTextContent.setMovementMethod(new ScrollingMovementMethod());
        } else {
            tvTextContent.setVisibility(View.GONE);
        }

        if (popUpInfoModel.getButton() != null) {
            alertButton.setText(getLocalizationText(popUpInfoModel.getButton()));
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // that exception leaves showPopUp; parsePopData supplies #19B5FE when no color is
            // sent.
            alertButton.setBackgroundColor(setButtonColor(popUpInfoModel));
            alertButton.setTextColor(Color.WHITE); //Text color is always white;
            // The action runs first and the dialog is then dismissed in finally, so it closes
            // whether or not the action throws.
            alertButton.setOnClickListener(view -> {
                try {
                    onPositiveButtonClicked(popUpInfoModel);
                } catch (Exception e) {
                    alertDialog.dismiss();
                    e.printStackTrace();
                } finally {
                    alertDialog.dismiss();

                }

            });


            // The cancel label follows the saved language. For Telugu it falls back to the English
            // text when no Telugu text is set.
            String languaguePref = SharedPreferenceHelper.getInstance(this).getSelectedLangSelection();
            if (languaguePref.equalsIgnoreCase(Constants.TELUGU_LANGUAGE_CODE)) {
                if (popUpInfoModel.getButton().getCancel().getTe() != null)
                    tvCancel.setText(popUpInfoModel.getButton().getCancel().getTe());
                else {
                    tvCancel.setText(popUpInfoModel.getButton().getCancel().getEn());

                }
            } else {
                tvCancel.setText(popUpInfoModel.getButton().getCancel().getEn());

            }

        } else {
            // Without a button model, only the cancel text, when closable, is offered, and it
            // keeps the layout's own label.
            alertButton.setVisibility(View.GONE);

        }

    }

    /**
     * Dispatches on the action type, ignoring case. Unknown types do nothing, and a null type
     * throws NullPointerException, which the click handler catches before dismissing.
     */
    private void onPositiveButtonClicked(PopUpInfoModel popUpInfoModel) throws Exception {

        if (popUpInfoModel.getButton().getAction() != null) {
            Action action = popUpInfoModel.getButton().getAction();
            if (action.getType().equalsIgnoreCase("update")) {
                // The update action opens the app's store listing through an ACTION_VIEW intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.spandhana")));
            } else if (action.getType().equalsIgnoreCase("screen")) {
                navigateToScreens(action);
            } else if (action.getType().equalsIgnoreCase("url")) {
                navigateToURL(action);
            } else if (action.getType().equalsIgnoreCase("logout")) {
                navigateToLogout(action);
            }
        }

    }

    /**
     * Clears the session, falling back to clearing only the landing info if logout throws
     * NullPointerException. It then closes this screen and opens language selection.
     */
    private void navigateToLogout(Action action) throws Exception {
        try {
            SharedPreferenceHelper.getInstance(this).logout();
        } catch (NullPointerException e) {
            SharedPreferenceHelper.getInstance(this).saveLandingInfo("");

        }
        finish();
        startActivity(new Intent(this, LanguageSelectonActivity.class));

    }

    private void navigateToNotifications(Action action) throws Exception {

    }

    /**
     * ref1 is used as the URI. If no app can handle it, startActivity throws
     * ActivityNotFoundException, which the popup click handler catches.
     */
    private void navigateToURL(Action action) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getRef1()));
        startActivity(intent);
    }

    /**
     * For screen actions, ref1 names the target and, for grievance_details, ref2 carries the
     * grievance id and ref3 the escalation id. Any other name does nothing.
     */
    private void navigateToScreens(Action action) throws Exception {
        if (action.getRef1().equalsIgnoreCase("grievance_details")) {
            // The officer id passed on is the user id string from preferences, and the source is
            // marked as the notification screen.
            startActivity(new Intent(this, GrievanceDetailActivity.class).putExtra(Constants.OFFICER_ID, SharedPreferenceHelper.getInstance(this).getUserId()).putExtra(Constants.FROM, "Notification_screen").putExtra(Constants.GRIEVANCE_ID, action.getRef2()).putExtra(Constants.ESCALATION_ID, action.getRef3()));

        } else if (action.getRef1().equalsIgnoreCase("notifications")) {
            startActivity(new Intent(this, NotificationsActivity.class));
        }
    }

    /**
     * Accepts the forms that Color.parseColor understands, such as #RRGGBB or #AARRGGBB. The color
     * is parsed twice, once for the log and once for the return value.
     */
    private int setButtonColor(PopUpInfoModel popUpInfoModel) {
        Timber.i("Parse color" + Color.parseColor(popUpInfoModel.getButton().getColor()));
        return Color.parseColor(popUpInfoModel.getButton().getColor());
    }

    /**
     * Takes an Object and chooses the text by its runtime type. Any language code other than
     * English takes the Telugu branch. A Button falls back to the text_ok string when its continue
     * text is null, and any other type returns null.
     */
    private String getLocalizationText(Object popUpInfoModel) {
        String languaguePref = SharedPreferenceHelper.getInstance(this).getSelectedLangSelection();

        if (languaguePref.equalsIgnoreCase(Constants.ENGLISH_LANGUAGE_CODE)) {
            if (popUpInfoModel instanceof Heading) {
                Heading popUpInfoModelForHeading = (Heading) popUpInfoModel;
                return popUpInfoModelForHeading.getEn();

            } else if (popUpInfoModel instanceof Description) {
                Description popUpInfoModelForDescription = (Description) popUpInfoModel;
                return popUpInfoModelForDescription.getEn();

            } else if (popUpInfoModel instanceof com.velnotix.model.Button) {
                com.velnotix.model.Button popUpInfoModelForButton = (com.velnotix.model.Button) popUpInfoModel;
                return popUpInfoModelForButton.getContinue().getEn() == null ? getResources().getString(R.string.text_ok) : popUpInfoModelForButton.getContinue().getEn();

            }
        } else {
            if (popUpInfoModel instanceof Heading) {
                Heading popUpInfoModelForHeading = (Heading) popUpInfoModel;
                return popUpInfoModelForHeading.getTe();

            } else if (popUpInfoModel instanceof Description) {
                Description popUpInfoModelForDescription = (Description) popUpInfoModel;
                return popUpInfoModelForDescription.getTe();

            } else if (popUpInfoModel instanceof com.velnotix.model.Button) {
                com.velnotix.model.Button popUpInfoModelForButton = (com.velnotix.model.Button) popUpInfoModel;
                return popUpInfoModelForButton.getContinue().getTe() == null ? getResources().getString(R.string.text_ok) : popUpInfoModelForButton.getContinue().getTe();

            }
        }
        return null;
    }


    //laying navigation drawer and its attributes
    private void layNavigationDrawer() {
        // The toggle links the drawer to the toolbar's menu icon, and syncState makes that icon
        // match the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header is the first header view of the navigation view, and it shows the
        // locale-specific logo and the app version.
        View header = navigationView.getHeaderView(0);
        ImageView mImNivedhanaLogo = header.findViewById(R.id.id_im_logo);
        TextView mTvVersion = header.findViewById(R.id.id_version);
        mTvVersion.setText("Version " + getResources().getString(R.string.app_ver));
        mImNivedhanaLogo.setImageResource(Util.getLocaleSpandhanaLogo(this));
    }


    //Language Selector for English and Telugu Languages to change
    private void showLanguageSelectorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The negative button selects Telugu and the positive button selects English. Each one
        // dismisses the dialog before changing the locale.
        builder.setTitle(getString(R.string.text_choose_language_selector)).setNegativeButton(R.string.telugu, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            changeLocale(Constants.TELUGU_LANGUAGE_CODE);
        })
                .setPositiveButton(R.string.english, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    changeLocale(Constants.ENGLISH_LANGUAGE_CODE);
                })
                .show();

    }

    /**
     * Saves the choice, applies the locale, then starts a new HostActivity and finishes this one,
     * so every string is reloaded in the new language.
     */
    private void changeLocale(String localeCode) {
        SharedPreferenceHelper.getInstance(this).saveLanguageSelection(localeCode);
        Util.setLocaleSettings(this, localeCode);
        startActivity(new Intent(this, HostActivity.class));
        finish();
    }

    //User when logged out will be redirected to the language selection screen
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.text_logout)).setMessage(getString(R.string.text_logout_warning)).setNegativeButton(R.string.text_no, (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(R.string.text_yes, (dialogInterface, i) -> {
                    try {
                        // If logout throws NullPointerException, the landing info and mobile
                        // number are cleared directly instead, so the next start does not reuse
                        // them.
                        sharedPreferenceHelper.logout();
                    } catch (NullPointerException e) {
                        sharedPreferenceHelper.saveLandingInfo("");
                        sharedPreferenceHelper.saveUserMobile("");
                    }
                    startActivity(new Intent(HostActivity.this, LanguageSelectonActivity.class));
                    showToast(getString(R.string.text_show_logout_acknowledgement));
                    finish();
                }).show();
    }

    //when an item is chosen from the drawer,
    // onClick performed here and intent will be passed accordingly
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        try {
            int itemID = item.getItemId();
            // Changing the language is offered only on API 17 and above. Older devices get a
            // dialog saying it is unsupported.
            if (itemID == R.id.nav_translation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    showLanguageSelectorDialog();
                else
                    showLanguageSelectionNotSupported();
            } else if (itemID == R.id.nav_profile) {
                startActivity(new Intent(HostActivity.this, ProfileScreenActivity.class));
            } else if (itemID == R.id.nav_feed) {
                startActivity(new Intent(HostActivity.this, FeedScreenActivity.class));
            } else if (itemID == R.id.nav_logout) {
                showLogoutDialog();
            } else if (itemID == R.id.nav_stats) {
                startActivity(new Intent(HostActivity.this, StatisticsActivity.class));
            } else if (itemID == R.id.nav_notifications) {
                startActivity(new Intent(HostActivity.this, NotificationsActivity.class));
            }
            // The drawer is closed after every selection, including ids that match no branch.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception ex) {
            Crashlytics.logException(ex);

        }
        // Returning true marks the tapped item as the selected drawer item, even when handling it
        // failed.
        return true;
    }

    private void showLanguageSelectionNotSupported() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message is hard-coded in English rather than taken from string resources.
        builder.setMessage("Your device doesn't support changing language!");

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the escalations from the given response, storing the officer details in shared preferences,
     * or requests the escalations of the current page from the server when no response is given
     */

    @SuppressLint("SetTextI18n")
    private void showGrievanceEscalations(int pageNumber, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                // A response without an officer key renders nothing but still stops the spinner
                // below.
                if (jsonObject.has("officer")) {
                    JSONObject jsonObjectOfficer = jsonObject.getJSONObject("officer");
                    // The count text is the localized assigned label followed by
                    // assigned_escalations, for example the label and then 12.
                    mTvAssignedGrieavancesCount.setText(getResources().getString(R.string.text_assigned) + " " + Integer.toString(jsonObjectOfficer.getInt("assigned_escalations")));
                    Timber.e("Open Esc" + jsonObjectOfficer.getInt("open_escalations"));
                    Timber.e("Assigned Esc" + jsonObjectOfficer.getInt("assigned_escalations"));
                    // Zero open escalations hides the count and shows the empty-state text, any
                    // other number the reverse. The decision uses open_escalations, while the
                    // count text shows assigned_escalations.
                    if (jsonObjectOfficer.getInt("open_escalations") == 0) {
                        mTvAssignedGrieavancesCount.setVisibility(View.GONE);
                        mTvNoGrievancesAssigned.setVisibility(View.VISIBLE);
                    } else {
                        mTvAssignedGrieavancesCount.setVisibility(View.VISIBLE);
                        mTvNoGrievancesAssigned.setVisibility(View.GONE);
                    }
                    // The officer id is saved as a string. Later escalation requests parse it back
                    // to an int, and the popup and token requests send it unchanged.
                    mOfficerId = jsonObjectOfficer.getInt("id");
                    SharedPreferenceHelper.getInstance(HostActivity.this).saveUserId("" + jsonObjectOfficer.getInt("id"));
                    SharedPreferenceHelper.getInstance(HostActivity.this).saveUserName(jsonObjectOfficer.getString("name"));

                    if (jsonObjectOfficer.has("avatar")) {
                        SharedPreferenceHelper.getInstance(HostActivity.this).saveUserDisplayPicture(jsonObjectOfficer.getString("avatar"));
                    }
                    // Each item needs the id, status, category, village, mandal and user keys. A
                    // missing one throws JSONException, which ends the loop; items already added
                    // stay in the list, but the adapter is not updated for them.
                    JSONObject jsonObjectEscalations = jsonObjectOfficer.getJSONObject("grievances_escalations");
                    JSONArray jsonArrayData = jsonObjectEscalations.getJSONArray("data");
                    // An empty data array leaves the adapter untouched. After a refresh has
                    // detached the adapter, the list then stays empty.
                    if (jsonArrayData.length() > 0) {
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            EscalationData escalationData = new EscalationData();
                            boolean isActive = jsonArrayData.getJSONObject(i).getBoolean("is_active");
                            escalationData.setCreatedAt(jsonArrayData.getJSONObject(i).getString("created_at"));
                            escalationData.setIsActive(isActive);
                            escalationData.setId(jsonArrayData.getJSONObject(i).getInt("id"));
                            escalationData.setOfficerId(jsonArrayData.getJSONObject(i).getInt("officer_id"));
                            Grievance grievance = new Grievance();
                            JSONObject jsonObjectGrievance = jsonArrayData.getJSONObject(i).getJSONObject("grievance");
                            grievance.setId(jsonObjectGrievance.getInt("id"));
                            grievance.setStatus(jsonObjectGrievance.getString("status"));
                            // A CurrentEscalation is always attached, left empty when the
                            // grievance has none, so the adapter never receives a null current
                            // escalation.
                            CurrentEscalation currentEscalation = new CurrentEscalation();
                            if (jsonObjectGrievance.has("current_escalation")) {
                                JSONObject jsonObjectCurrentEscalation = jsonObjectGrievance.getJSONObject("current_escalation");
                                currentEscalation.setResolutionDeadline(jsonObjectCurrentEscalation.getString("resolution_deadline"));
                                if (jsonObjectCurrentEscalation.has("avatar")) {
                                    currentEscalation.setAvatar(jsonObjectCurrentEscalation.getString("avatar"));
                                } else {
                                    currentEscalation.setAvatar(null);
                                }
                                currentEscalation.setOfficerName(jsonObjectCurrentEscalation.getString("officer_name"));
                                currentEscalation.setOfficerId(jsonObjectCurrentEscalation.getInt("officer_id"));
                                currentEscalation.setOfficerDesignation(jsonObjectCurrentEscalation.getString("officer_designation"));
                            }
                            Category category = new Category();
                            Translation categoryTranslation = new Translation();
                            JSONObject jsonObjectCategory = jsonObjectGrievance.getJSONObject("category");
                            JSONObject jsonObjectCategoryTranslation = jsonObjectCategory.getJSONObject("translation");
                            categoryTranslation.setEn(jsonObjectCategoryTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
                            categoryTranslation.setTe(jsonObjectCategoryTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));
                            category.setTranslation(categoryTranslation);
                            Village village = new Village();
                            Translation villageNameTranslation = new Translation();
                            JSONObject jsonObjectVillage = jsonObjectGrievance.getJSONObject("village");
                            JSONObject jsonObjectVillageTranslation = jsonObjectVillage.getJSONObject("translation");
                            villageNameTranslation.setEn(jsonObjectVillageTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
                            villageNameTranslation.setTe(jsonObjectVillageTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));
                            village.setTranslation(villageNameTranslation);
                            Mandal mandal = new Mandal();
                            JSONObject jsonObjectMandal = jsonObjectVillage.getJSONObject("mandal");
                            Translation mandalTransalation = new Translation();
                            mandalTransalation.setTe(jsonObjectMandal.getJSONObject("translation").getString(Constants.TELUGU_LANGUAGE_CODE));
                            mandalTransalation.setEn(jsonObjectMandal.getJSONObject("translation").getString(Constants.ENGLISH_LANGUAGE_CODE));
                            mandal.setTranslation(mandalTransalation);
                            village.setMandal(mandal);
                            JSONObject jsonObjectUser = jsonObjectGrievance.getJSONObject("user");
                            User user = new User();
                            // A missing user name becomes an empty string rather than null.
                            if (jsonObjectUser.has("name")) {
                                user.setName(jsonObjectUser.getString("name"));
                            } else {
                                user.setName("");
                            }

                            grievance.setCurrentEscalation(currentEscalation);
                            grievance.setCategory(category);
                            grievance.setVillage(village);
                            grievance.setUser(user);
                            escalationData.setGrievance(grievance);
                            mEscalationDataList.add(escalationData);

                        }
                        // The adapter is reused only after page 1; page 1 always gets a new
                        // adapter over the same list. For example, after a refresh, page 1 creates
                        // the adapter, and onLoadMore's page 2 then just calls
                        // notifyDataSetChanged.
                        if (grievanceEscalationAdapter != null && mPageNumber != 1) {
                            grievanceEscalationAdapter.notifyDataSetChanged();
                        } else {
                            grievanceEscalationAdapter = new GrievanceEscalationAdapter(mEscalationDataList, this);
                            mRcvGrievanceEscalations.setAdapter(grievanceEscalationAdapter);
                        }
                    }
                }
                // Reached after rendering any response, whether or not it had officer data or
                // items.
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                ApiService apiService = ApiHelper.getClient().create(ApiService.class);
                // The stored user id must parse as an int. An empty or non-numeric value throws
                // NumberFormatException, which the catch below logs, stopping the spinner, and no request
                // is sent.
                Call<Object> call = apiService.getEscalations(Integer.parseInt(SharedPreferenceHelper.getInstance(HostActivity.this).getUserId()), mPageNumber, Util.getTrackingInfo(this));
                // The request code 106 is what onSuccess matches to route the reply back into this
                // method with the response JSON.
                ApiHelper.execute(call, HostActivity.this, 106);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Exception(e));
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Runs after every call, whether this method rendered a response, sent a request or
        // failed, so one page load posts the token twice.
        postDeviceToken();
    }

    //Firebase ID is posted to server for push notifications
    private void postDeviceToken() {
        // Sends the saved Firebase token under the stored user id. onSuccess has no branch for
        // POST_DEVICE_TOKEN, so the reply is ignored.
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);
        PostToken postToken = new PostToken();
        postToken.setToken(sharedPreferenceHelper.getFirebaseID());
        Timber.e(sharedPreferenceHelper.getFirebaseID());
        ApiHelper.execute(apiService.postDeviceToken(sharedPreferenceHelper.getUserId(), postToken,Util.getTrackingInfo(this)), this, Constants.CODES.POST_DEVICE_TOKEN);
    }

    private void parsePopData(JSONObject popUpJsonObject) throws Exception {

        // isNull is true both for a missing key and for a JSON null, so a response without a popup
        // shows nothing and saves no snooze.
        if (!popUpJsonObject.isNull("popup")) {
            JSONObject jsonObject = popUpJsonObject.getJSONObject("popup");
            PopUpInfoModel popUpInfoModel = new PopUpInfoModel();
            if (!jsonObject.isNull("id")) {
                int popUpID = jsonObject.getInt("id");
                popUpInfoModel.setId(popUpID);
            }
            // A missing resized value becomes 0, which makes showPopUp load the image from the
            // uploads path.
            if (!jsonObject.isNull("resized")) {
                popUpInfoModel.setResized(jsonObject.getInt("resized"));
            } else popUpInfoModel.setResized(0);

            if (!jsonObject.isNull("image")) {
                String imageUrl = jsonObject.getString("image");
                popUpInfoModel.setImage(imageUrl);
            }

            // The heading is attached only when present; otherwise showPopUp hides the heading
            // view.
            Heading heading = new Heading();
            if (!jsonObject.isNull("heading")) {
                JSONObject jsonObjectHeading = jsonObject.getJSONObject("heading");
                heading.setEn(jsonObjectHeading.getString(Constants.ENGLISH_LANGUAGE_CODE));
                heading.setTe(jsonObjectHeading.getString(Constants.TELUGU_LANGUAGE_CODE));
                popUpInfoModel.setHeading(heading);
            }

            // This Button is attached to the model only when the "button" key is present, so a
            // popup without one shows no button.
            com.velnotix.model.Button button = new com.velnotix.model.Button();
            if (!jsonObject.isNull("button")) {
                Continue mContinue = new Continue();
                // A null English continue text sets both languages to Ok. Otherwise both en and te
                // must exist, because getString throws JSONException for a missing key.
                if (jsonObject.getJSONObject("button").getJSONObject("continue").isNull(Constants.ENGLISH_LANGUAGE_CODE)) {
                    mContinue.setEn("Ok");
                    mContinue.setTe("Ok");
                } else {
                    mContinue.setEn(jsonObject.getJSONObject("button").getJSONObject("continue").getString(Constants.ENGLISH_LANGUAGE_CODE));
                    mContinue.setTe(jsonObject.getJSONObject("button").getJSONObject("continue").getString(Constants.TELUGU_LANGUAGE_CODE));
                }

                Cancel cancel = new Cancel();
                // The cancel texts follow the same rule, defaulting both languages to Cancel, and
                // a present button must contain both the cancel and action objects.
                if (jsonObject.getJSONObject("button").getJSONObject("cancel").isNull(Constants.ENGLISH_LANGUAGE_CODE)) {
                    cancel.setEn("Cancel");
                    cancel.setTe("Cancel");
                } else {
                    cancel.setEn(jsonObject.getJSONObject("button").getJSONObject("cancel").getString(Constants.ENGLISH_LANGUAGE_CODE));
                    cancel.setTe(jsonObject.getJSONObject("button").getJSONObject("cancel").getString(Constants.TELUGU_LANGUAGE_CODE));
                }
                button.setContinue(mContinue);
                button.setCancel(cancel);
                if (!jsonObject.getJSONObject("button").isNull("color"))
                    button.setColor(jsonObject.getJSONObject("button").getString("color"));
                else
                    button.setColor("#19B5FE");

                Action action = new Action();
                JSONObject jsonActionObject = jsonObject.getJSONObject("button").getJSONObject("action");
                // Each action field is optional and stays null when absent. Their null-safety is
                // then up to onPositiveButtonClicked and the navigate methods.
                if (!jsonActionObject.isNull("type"))
                    action.setType(jsonActionObject.getString("type"));
                if (!jsonActionObject.isNull("ref1"))
                    action.setRef1(jsonActionObject.getString("ref1"));
                if (!jsonActionObject.isNull("ref2"))
                    action.setRef2(jsonActionObject.getString("ref2"));
                if (!jsonActionObject.isNull("ref3"))
                    action.setRef3(jsonActionObject.getString("ref3"));
                button.setAction(action);
                popUpInfoModel.setButton(button);


            }
            if (!jsonObject.isNull("description")) {
                Description description = new Description();
                description.setEn(jsonObject.getJSONObject("description").getString(Constants.ENGLISH_LANGUAGE_CODE));
                description.setTe(jsonObject.getJSONObject("description").getString(Constants.TELUGU_LANGUAGE_CODE));
                popUpInfoModel.setDescription(description);

            }
            // can_be_closed and snooze_time are required. If either is missing, getBoolean or
            // getInt throws before anything is saved or shown.
            popUpInfoModel.setCanBeClosed(jsonObject.getBoolean("can_be_closed"));
            popUpInfoModel.setSnoozeTime(jsonObject.getInt("snooze_time"));
            if (!jsonObject.isNull("expiry_time"))
                popUpInfoModel.setExpiryTime(jsonObject.getString("expiry_time"));
            // A hidden popup saves no snooze. When nothing has been recorded yet, the next start
            // therefore requests popup data again.
            if (!jsonObject.getBoolean("is_hidden")) {
                // The snooze length and the current time are stored before the dialog opens, and
                // fetchNotifications compares against them. For example, a snooze_time of 30
                // minutes is saved as 1,800,000 ms.
                long snoozeTime = getTimeToBeSnoozedInMillis(popUpInfoModel.getSnoozeTime());
                SharedPreferenceHelper.getInstance(this).savePopUpSnoozeTime(snoozeTime, System.currentTimeMillis());
                showPopUp(popUpInfoModel);
            }
        }

    }

    private long getTimeToBeSnoozedInMillis(Integer snoozeTime) {
        // Converts minutes to milliseconds. The 60L keeps the arithmetic in long, so a large value
        // such as 1440 minutes gives 86,400,000 without int overflow.
        return snoozeTime * 60L * 1000;
    }


    @Override
    public void onSuccess(int responseCode, Response<Object> response, int requestCode) {
        try {
            // The escalation reply is converted to a JSON string and rendered for the page
            // currently held in mPageNumber.
            if (requestCode == 106) {
                JSONObject jsonObject = new JSONObject(Util.toJsonString(response));
                showGrievanceEscalations(mPageNumber, jsonObject);
            } else if (requestCode == Constants.CODES.GET_POPUP_DATA) {
                // A popup reply also stops any running spinner before it is parsed and possibly
                // shown.
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                Timber.e("" + response.body());
                JSONObject jsonObject = new JSONObject(Util.toJsonString(response));
                parsePopData(jsonObject);
            }

        } catch (Exception e) {
            // A parse or display failure in either branch stops the spinner and logs the wrapped
            // exception.
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
            Crashlytics.logException(new Exception(e));
        }

    }

    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        // The request code is not checked, so any failed request, including popup and token calls,
        // stops the refresh spinner.
        mSwipeRefreshLayout.setRefreshing(false);
        Crashlytics.logException(new Exception(error.message()));
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A transport failure shows the throwable's message as a toast and logs the throwable
        // itself.
        showToast(throwable.getMessage());
        Crashlytics.logException(throwable);

    }
}
