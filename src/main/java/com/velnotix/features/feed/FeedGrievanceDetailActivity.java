/*
 * Loads one grievance from the server and shows it on a detail screen with a collapsing toolbar.
 * onCreate takes the grievance and escalation ids from the launching intent and the user id from
 * shared preferences. It then binds the views and sends one getGrievanceInfo request with this
 * activity as the callback. onSuccess passes the JSON to parseGrievanceDetails, which fills each
 * card, keeps the parsed updates and escalation actions in fields, and builds the category,
 * village and mandal models that bindHeaderInfo writes into both header views. Taps open the
 * updates, action history or take-action screens, or call the reporter once CALL_PHONE is granted.
 */
package com.velnotix.features.feed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.attachments_preview.AttachmentsPreviewActivity;
import com.velnotix.features.grieavances_action.GrievanceActionActivity;
import com.velnotix.features.grievance_details.activities.EscalationActionsActivity;
import com.velnotix.features.grievance_details.activities.GrievanceUpdatesAcitivity;
import com.velnotix.features.grievance_details.adapter.GrievancesNameItemAdapter;
import com.velnotix.features.grievance_details.adapter.GrivanceAttachmentsAdapter;
import com.velnotix.model.Category;
import com.velnotix.model.CurrentEscalation;
import com.velnotix.model.EscalationAction;
import com.velnotix.model.Grievance;
import com.velnotix.model.GrievanceEscalation;
import com.velnotix.model.GrievanceType;
import com.velnotix.model.Mandal;
import com.velnotix.model.Officer;
import com.velnotix.model.Translation;
import com.velnotix.model.Update;
import com.velnotix.model.Village;
import com.velnotix.utils.CircleTransform;
import com.velnotix.utils.Constants;
import com.velnotix.utils.HeaderView;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Shows the details of a grievance opened from the feed.
 */
public class FeedGrievanceDetailActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, RestClientCallBack {
    /**
     * Request code for the CALL_PHONE prompt. onRequestPermissionsResult matches on it to know the
     * result belongs to the call-the-reporter tap.
     */
    public static final int PERMISSION_REQUEST_CALL = 99;
    private Toolbar toolbar;
    private HeaderView toolbarHeader;
    private HeaderView floatHeader;
    private ImageView mImCategoryImage;
    private TextView mGrievanceMessage;
    private RecyclerView mRcvGrievanceTypes;
    private RecyclerView mRcvGrievanceFileTypes;
    private String mStatus = "";
    private CardView mCardFeedback;
    private ImageView mImFeedBackIcon;
    private CardView mGrievancesTypesContainer;
    private CardView mGrievancesAttachmentsContainer;
    private CardView mGrievanceMessageContainer;
    private CardView mCardUpdatesContainer;
    private TextView mTvUpdateHeader;
    private TextView mTvUpdateBody;
    private TextView mTvUpdatePostedDate;
    private LinearLayout mLayoutMoreUpdates;
    private String mAudioURL = "";
    private TextView mUserFeedBackText;
    private CardView mCardUserDetails;
    private TextView mTvReporterName;
    private TextView mTvReporterMobilNumber;
    private RelativeLayout mLayoutTakeAction;
    private CardView mCardOfficerDetails;
    private ImageView mImOfficerDP;
    private TextView mTvOfficerName;
    private TextView mTvOfficerDesignation;
    private CardView mCarOfficerAttachment;
    private ImageView mImAttachmentByOfficer;
    private CardView mCardLastActionContainer;
    private TextView mTvActionStatus;
    private TextView mTvActionComment;
    private TextView mTvActionUpdateDate;
    private CardView mCardCurrentStatus;
    private TextView mTvCurrentStatus;
    /**
     * Tracks whether toolbarHeader is currently hidden, so onOffsetChanged changes its visibility
     * only when the collapse state flips, not on every scroll offset.
     */
    private boolean isHideToolbarView = false;
    /**
     * Read from the intent only when it carries OFFICER_ID, otherwise it stays 0. It is forwarded
     * unchanged to GrievanceActionActivity.
     */
    private int mEscalationID;
    private Category mCategory;
    private Village mVillageModel;
    private Mandal mMandalModel;
    private String mGrievancePostedDate;
    /**
     * Set from the stored user id, not from the intent extra, and sent as the first argument of
     * getGrievanceInfo and to the take-action screen.
     */
    private int mOfficerID;
    /**
     * Grievance id from the intent. It is used both for the request and for the "#id" text in the
     * headers, so the header shows this value rather than the id in the response.
     */
    private int mGrievanceID;
    /**
     * Replaced with a new list on every parse. onClick opens the updates screen only when it holds
     * at least one entry.
     */
    private ArrayList<Update> mUpdatesModelArrayList;
    /**
     * Always 1 here. It is passed as the LEVEL extra to GrievanceActionActivity.
     */
    private int mLevel = 1;
    /**
     * Escalation actions gathered by parseGrievanceDetails in response order. onClick passes them
     * to EscalationActionsActivity when the list is not empty.
     */
    private ArrayList<EscalationAction> mEscalationActionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init must set the ids before getGrievanceDetails uses them, and
        // findViews must run first because it calls findProgressBar before showProgressBar. Any
        // exception is logged to Crashlytics and the remaining steps are skipped. For example, a
        // non-numeric stored user id makes Integer.valueOf throw, so no views are bound and no
        // request is sent.
        try {
            init();
            findViews();
            getGrievanceDetails();
            addClickListener();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Every listed view routes to the single onClick below, which tells them apart by view id.
     */
    private void addClickListener() {
        mLayoutMoreUpdates.setOnClickListener(this);
        mLayoutTakeAction.setOnClickListener(this);
        mCardLastActionContainer.setOnClickListener(this);
        mCardUpdatesContainer.setOnClickListener(this);
        mCardUserDetails.setOnClickListener(this);
    }

    /**
     * When the intent has no OFFICER_ID extra, all three ids keep their default 0. The request is
     * still sent with those zeros.
     */
    private void init() {
        mUpdatesModelArrayList = new ArrayList<>();
        mEscalationActionList = new ArrayList<>(1);
        if (getIntent().hasExtra(Constants.OFFICER_ID)) {
            mOfficerID =
                    Integer.valueOf(SharedPreferenceHelper.getInstance(this).getUserId());
            mGrievanceID = getIntent().getExtras().getInt(Constants.GRIEVANCE_ID);
            mEscalationID = getIntent().getExtras().getInt(Constants.ESCALATION_ID);
        }
    }

    /**
     * Shows the progress bar and starts the asynchronous fetch. The request code
     * GET_ESCALATION_DETAILS and this activity as RestClientCallBack mean the result arrives in
     * onSuccess, onError or onFailure, and each of them hides the progress bar again.
     */
    private void getGrievanceDetails() {
        showProgressBar();
        ApiService apiService =
                ApiHelper.getClient().create(ApiService.class);
        ApiHelper.execute(apiService.getGrievanceInfo(mOfficerID, mGrievanceID, Util.getTrackingInfo(this)), this, Constants.CODES.GET_ESCALATION_DETAILS);
    }


    /**
     * This Method is used to initialized view object
     */
    private void findViews() {
        // All these lookups must match ids in activity_grievance_detail. A missing id leaves the
        // field null, and the later setVisibility or setText calls on it would throw.
        toolbar = findViewById(R.id.toolbar);
        toolbarHeader = findViewById(R.id.toolbar_header_view);
        floatHeader = findViewById(R.id.float_header_view);
        mGrievancesTypesContainer = findViewById(R.id.id_grievance_types_container);
        mGrievancesAttachmentsContainer = findViewById(R.id.id_grievance_attachments_container);
        mGrievanceMessageContainer = findViewById(R.id.id_grievance_message_container);
        mCardUpdatesContainer = findViewById(R.id.id_grievance_updates_container);
        mLayoutMoreUpdates = findViewById(R.id.id_more_updates);
        mTvReporterName = findViewById(R.id.id_tv_reporter_name);
        mTvReporterMobilNumber = findViewById(R.id.id_tv_reporter_mobile_number);
        mLayoutTakeAction = findViewById(R.id.id_layout_continue);
        mImAttachmentByOfficer = findViewById(R.id.id_im_officer_attachment);
        mCarOfficerAttachment = findViewById(R.id.id_grievance_officer_attachment_container);
        mTvUpdateHeader = findViewById(R.id.id_tv_update_header);
        mTvUpdateBody = findViewById(R.id.id_tv_update_body);
        mTvUpdatePostedDate = findViewById(R.id.id_tv_created_date);
        mCardLastActionContainer = findViewById(R.id.id_card_last_action);
        mTvActionStatus = findViewById(R.id.id_tv_action_status);
        mTvActionComment = findViewById(R.id.id_tv_action_comment);
        mTvActionUpdateDate = findViewById(R.id.id_tv_action_updated_date);
        mTvCurrentStatus = findViewById(R.id.id_tv_current_status);
        mCardCurrentStatus = findViewById(R.id.id_card_current_status);
        mCardUserDetails = findViewById(R.id.id_layout_user_details);
        mCardFeedback = findViewById(R.id.id_card_feedback);
        mUserFeedBackText = findViewById(R.id.id_tv_user_feedback_text);
        mImFeedBackIcon = findViewById(R.id.id_im_feedback_icon);
        mCardOfficerDetails = findViewById(R.id.id_card_officer_details);
        mImOfficerDP = findViewById(R.id.id_im_manager);
        mTvOfficerName = findViewById(R.id.id_tv_manager_name);
        mTvOfficerDesignation = findViewById(R.id.id_tv_manager_designation);

        // Makes the toolbar the action bar with an up arrow and no title. The title space is left
        // to the custom HeaderView views.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Registers onOffsetChanged so the compact toolbar header can appear or disappear as the
        // app bar collapses.
        appBarLayout.addOnOffsetChangedListener(this);
        mImCategoryImage = findViewById(R.id.id_im_category_image);
        mGrievanceMessage = findViewById(R.id.id_tv_grievance_message);
        mRcvGrievanceTypes = findViewById(R.id.id_rcv_grievance_types);
        mRcvGrievanceFileTypes = findViewById(R.id.id_rcv_file_types);
        // Lets a long grievance comment scroll inside its TextView instead of growing the card.
        mGrievanceMessage.setMovementMethod(new ScrollingMovementMethod());
        findProgressBar();
    }


    @Override
    protected int getContentView() {
        // Layout resource for this screen, returned to BaseActivity.
        return R.layout.activity_grievance_detail;
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The fraction collapsed is |offset| / total scroll range. With a range of 300, an offset
        // of -300 gives 1.0 (fully collapsed) and -150 gives 0.5.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / maxScroll;
        // When fully collapsed and the header is marked hidden, it is shown. When not fully
        // collapsed and it is marked visible, it is hidden. Flipping the flag each time means
        // repeated offsets in the same state do nothing. Because the flag starts false, the first
        // callback below 1.0 hides the header.
        if (percentage == 1f && isHideToolbarView) {
            toolbarHeader.setVisibility(View.VISIBLE);
            isHideToolbarView = !isHideToolbarView;
        } else if (percentage < 1f && !isHideToolbarView) {
            toolbarHeader.setVisibility(View.GONE);
            isHideToolbarView = !isHideToolbarView;

        }
    }

    @Override
    protected void configureToolbar() {
        // Hook from BaseActivity. It does the same action-bar setup as findViews, but skips it
        // when the layout has no toolbar view.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onSuccess(int responseCode, Response<Object> reponse, int requestCode) {
        hideProgressBar();
        try {
            // The Retrofit response is turned into a JSON string by Util and parsed. A
            // JSONException anywhere in parseGrievanceDetails ends up here, so cards bound before
            // the failing key stay filled and later ones stay hidden.
            JSONObject jsonObject = new JSONObject(Util.toJsonString(reponse));
            Timber.i(jsonObject.toString());
            parseGrievanceDetails(jsonObject);
        } catch (JSONException e) {
            // Shows the JSON error message as a toast and logs it wrapped in a new Exception.
            showToast(e.getMessage());
            Crashlytics.logException(new Exception(e));
        }
    }

    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        hideProgressBar();
        showToast(getResources().getString(R.string.text_network_error));
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        hideProgressBar();
        showToast(getResources().getString(R.string.text_network_error));
    }

    @SuppressLint("SetTextI18n")
    private void parseGrievanceDetails(JSONObject jsonObjectGrievance) throws JSONException {
        Grievance grievance = new Grievance();
        // The status drives both the text and, through Util, the background colour of the status
        // badge, which is then made visible.
        mTvCurrentStatus.setText(Util.getCapitalizedStatus(jsonObjectGrievance.getString("status")));
        Util.setStatusBackgroundColor(mTvCurrentStatus, jsonObjectGrievance.getString("status"), this);
        mCardCurrentStatus.setVisibility(View.VISIBLE);

        // getJSONArray throws if "escalation_actions" is missing, so the key is required even when
        // the array is empty.
        JSONArray jsonArrayEscalationsAction = jsonObjectGrievance.getJSONArray("escalation_actions");
        if (jsonArrayEscalationsAction.length() > 0) {

            for (int i = 0; i < jsonArrayEscalationsAction.length(); i++) {
                EscalationAction escalationAction = new EscalationAction();
                // isNull is true both for an absent key and for JSON null, so in those cases the
                // action's comment stays null. setLastAction checks for that null.
                if (!jsonArrayEscalationsAction.getJSONObject(i).isNull("comment")) {
                    escalationAction.setComment(jsonArrayEscalationsAction.getJSONObject(i).getString("comment"));
                }
                escalationAction.setStatus(jsonArrayEscalationsAction.getJSONObject(i).getString("status"));
                escalationAction.setCreatedAt(jsonArrayEscalationsAction.getJSONObject(i).getString("created_at"));
                // The officer-attachment card is set to visible or gone on every pass, so after
                // the loop its visibility follows the last action. The image and click listener
                // stay from the latest action that had an attachment.
                if (jsonArrayEscalationsAction.getJSONObject(i).has("attachment")) {
                    mCarOfficerAttachment.setVisibility(View.VISIBLE);

                    // Loads the attachment thumbnail from BASE_MEDIA_URL plus
                    // "imgcache/thumbnail/" plus the attachment name, showing ic_image while
                    // loading and on error.
                    Picasso.with(this).load(Constants.BASE_MEDIA_URL+ "imgcache/thumbnail/" + jsonArrayEscalationsAction.getJSONObject(i).getString("attachment"))
                            .error(R.drawable.ic_image)
                            .placeholder(R.drawable.ic_image)
                            .into(mImAttachmentByOfficer);
                    // A copy of i is needed because the lambda can only capture an effectively
                    // final local, and the loop variable changes.
                    int mTempJsonPosition = i;
                    // The listener reads the JSON again when tapped. A missing "resized" key
                    // throws JSONException at that point, which is logged and the preview does not
                    // open.
                    mImAttachmentByOfficer.setOnClickListener(view -> {
                        try {
                            startActivity(new Intent(FeedGrievanceDetailActivity.this, AttachmentsPreviewActivity.class)
                                    .putExtra(Constants.MEDIA_URL, jsonArrayEscalationsAction.getJSONObject(mTempJsonPosition).getString("attachment"))
                                    .putExtra(Constants.MEDIA_TYPE, "photo")
                                    .putExtra("resized", jsonArrayEscalationsAction.getJSONObject(mTempJsonPosition).getString("resized"))
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    });
                } else {
                    mCarOfficerAttachment.setVisibility(View.GONE);
                }

                GrievanceEscalation grievanceEscalation = new GrievanceEscalation();

                // "grievance_escalation" and its "officer" object, with name and designation, are
                // required for each action. A missing key throws and stops the whole parse.
                JSONObject jsonObjectGrievanceEscalation = jsonArrayEscalationsAction.getJSONObject(i).getJSONObject("grievance_escalation");
                Officer officer = new Officer();
                JSONObject jsonObjectOfficer = jsonObjectGrievanceEscalation.getJSONObject("officer");
                officer.setName(jsonObjectOfficer.getString("name"));
                officer.setDesignation(jsonObjectOfficer.getString("designation"));
                // The avatar falls back to an empty string when the key is absent, so later string
                // use never sees null.
                if (jsonObjectOfficer.has("avatar"))
                    officer.setAvatar(jsonObjectOfficer.getString("avatar"));
                else
                    officer.setAvatar("");
                grievanceEscalation.setOfficer(officer);

                escalationAction.setGrievanceEscalation(grievanceEscalation);
                mEscalationActionList.add(escalationAction);
                // Only the final element of the array feeds the last-action card. With three
                // actions, index 2 is the one shown.
                if (i == jsonArrayEscalationsAction.length() - 1) {
                    String officerName = officer.getName();
                    String escalationActionStatus = escalationAction.getStatus();
                    String escalationActionComment = escalationAction.getComment();
                    String escalationCreatedAt = escalationAction.getCreatedAt();
                    setLastAction(officerName, escalationActionStatus, escalationActionComment, escalationCreatedAt);
                }

            }
            // Shown only when at least one action was parsed. With an empty array the card keeps
            // its layout visibility.
            mCardLastActionContainer.setVisibility(View.VISIBLE);
        }
        /*Parsing  Grievance info */

        mGrievancePostedDate = jsonObjectGrievance.getString("created_at");
        // This Grievance object is filled with id and status here.
        grievance.setId(jsonObjectGrievance.getInt("id"));
        grievance.setStatus(jsonObjectGrievance.getString("status"));

        // The grievance comment is shown in quotes and bold italic. When it is null or absent, the
        // message card is left as the layout sets it.
        if (!jsonObjectGrievance.isNull("comment")) {
            mGrievanceMessageContainer.setVisibility(View.VISIBLE);
            mGrievanceMessage.setText("\"" + jsonObjectGrievance.getString("comment") + "\"");
            mGrievanceMessage.setTypeface(mGrievanceMessage.getTypeface(), Typeface.BOLD_ITALIC);
        }

        CurrentEscalation currentEscalation = new CurrentEscalation();
        // When "current_escalation" is absent, the officer card is hidden. When present, its
        // resolution deadline, officer name, officer id and officer designation are all required
        // keys.
        if (jsonObjectGrievance.has("current_escalation")) {
            JSONObject jsonObjectCurrentEscalation = jsonObjectGrievance.getJSONObject("current_escalation");

            currentEscalation.setResolutionDeadline(jsonObjectCurrentEscalation.getString("resolution_deadline"));
            if (jsonObjectCurrentEscalation.has("avatar"))
                currentEscalation.setAvatar(jsonObjectCurrentEscalation.getString("avatar"));
            else
                currentEscalation.setAvatar("");
            currentEscalation.setOfficerName(jsonObjectCurrentEscalation.getString("officer_name"));
            currentEscalation.setOfficerId(jsonObjectCurrentEscalation.getInt("officer_id"));
            if (SharedPreferenceHelper.getInstance(this).getUserId().equalsIgnoreCase(currentEscalation.getOfficerId().toString()))
                mLayoutTakeAction.setVisibility(View.GONE);
            else
                mLayoutTakeAction.setVisibility(View.GONE);

            mCardOfficerDetails.setVisibility(View.VISIBLE);
            // The leading space separates the designation from whatever precedes it in the layout.
            mTvOfficerDesignation.setText(" " + jsonObjectCurrentEscalation.getString("officer_designation"));
            mTvOfficerName.setText(jsonObjectCurrentEscalation.getString("officer_name"));
            // The officer photo URL is BASE_MEDIA_URL plus UPDLOADS_PHOTOS plus the avatar name,
            // drawn as a circle through CircleTransform, with ic_profile_dark used while loading
            // and on error.
            Picasso.with(this).load(Constants.BASE_MEDIA_URL + Constants.UPDLOADS_PHOTOS + currentEscalation.getAvatar()).error(R.drawable.ic_profile_dark).placeholder(R.drawable.ic_profile_dark).transform(new CircleTransform()).into(mImOfficerDP);
        } else {
            mCardOfficerDetails.setVisibility(View.GONE);
        }

        // Category, village and mandal are stored in fields because bindHeaderInfo reads them
        // later. Each needs both language keys in its "translation" object, or getString throws.
        mCategory = new Category();
        Translation categoryTranslation = new Translation();

        JSONObject jsonObjectCategory = jsonObjectGrievance.getJSONObject("category");
        JSONObject jsonObjectCategoryTranslation = jsonObjectCategory.getJSONObject("translation");
        categoryTranslation.setEn(jsonObjectCategoryTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
        categoryTranslation.setTe(jsonObjectCategoryTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));
        mCategory.setTranslation(categoryTranslation);
        mCategory.setImage(jsonObjectCategory.getString("image"));

        mVillageModel = new Village();
        Translation villageNameTranslation = new Translation();

        JSONObject jsonObjectVillage = jsonObjectGrievance.getJSONObject("village");
        JSONObject jsonObjectVillageTranslation = jsonObjectVillage.getJSONObject("translation");
        villageNameTranslation.setEn(jsonObjectVillageTranslation.getString(Constants.ENGLISH_LANGUAGE_CODE));
        villageNameTranslation.setTe(jsonObjectVillageTranslation.getString(Constants.TELUGU_LANGUAGE_CODE));
        // The mandal sits inside the village object and is attached to the village model, so the
        // header can read it through either field.
        mMandalModel = new Mandal();
        JSONObject jsonObjectMandal = jsonObjectVillage.getJSONObject("mandal");
        Translation mandalTransalation = new Translation();
        mandalTransalation.setTe(jsonObjectMandal.getJSONObject("translation").getString(Constants.TELUGU_LANGUAGE_CODE));
        mandalTransalation.setEn(jsonObjectMandal.getJSONObject("translation").getString(Constants.ENGLISH_LANGUAGE_CODE));
        mMandalModel.setTranslation(mandalTransalation);
        mVillageModel.setTranslation(villageNameTranslation);
        mVillageModel.setMandal(mMandalModel);


        /**
         * check if grievance has feedback
         */
        if (!jsonObjectGrievance.isNull("feedback")) {
            mCardFeedback.setVisibility(View.VISIBLE);
            showFeedBack(jsonObjectGrievance.getInt("feedback"));
        } else {
            mCardFeedback.setVisibility(View.GONE);
        }

        // Each grievance type needs an id and both translations. The list, possibly empty, goes to
        // showGrievancesList, which decides whether the card appears.
        JSONArray jsonArrayGrievancesTypes = jsonObjectGrievance.getJSONArray("grievance_types");
        ArrayList<GrievanceType> mGrievanceTypesList = new ArrayList<>();
        for (int i = 0; i < jsonArrayGrievancesTypes.length(); i++) {
            GrievanceType grievanceType = new GrievanceType();
            JSONObject jsonObjectGrievanceType = jsonArrayGrievancesTypes.getJSONObject(i);
            grievanceType.setId(jsonObjectGrievanceType.getInt("id"));
            Translation translationGrievanceType = new Translation();
            translationGrievanceType.setTe(jsonObjectGrievanceType.getJSONObject("translation").getString(Constants.TELUGU_LANGUAGE_CODE));
            translationGrievanceType.setEn(jsonObjectGrievanceType.getJSONObject("translation").getString(Constants.ENGLISH_LANGUAGE_CODE));
            grievanceType.setTranslation(translationGrievanceType);
            mGrievanceTypesList.add(grievanceType);
        }
        showGrievancesList(mGrievanceTypesList);


        // Each attachment becomes a map whose "file_url" is the file_name. Photos also get
        // "resized" and a "file_type" of photo, audio and video get only their file_type, and any
        // other type gets only file_url. The maps are shown in a horizontal list.
        JSONArray jsonArrayAttachments = jsonObjectGrievance.getJSONArray("attachments");
        if (jsonArrayAttachments.length() > 0) {
            mGrievancesAttachmentsContainer.setVisibility(View.VISIBLE);
            ArrayList<HashMap<String, String>> mUrlsList = new ArrayList<>();
            for (int i = 0; i < jsonArrayAttachments.length(); i++) {
                HashMap<String, String> mUrlsMap = new HashMap<>();
                // file_type is compared case-insensitively, so "Photo" and "PHOTO" both count as
                // photos.
                if ("photo".equalsIgnoreCase(jsonArrayAttachments.getJSONObject(i).getString("file_type"))) {
                    mUrlsMap.put("resized", jsonArrayAttachments.getJSONObject(i).getString("resized"));
                    mUrlsMap.put("file_type", "photo");
                } else if ("audio".equalsIgnoreCase(jsonArrayAttachments.getJSONObject(i).getString("file_type"))) {
                    mUrlsMap.put("file_type", "audio");
                } else if ("video".equalsIgnoreCase(jsonArrayAttachments.getJSONObject(i).getString("file_type"))) {
                    mUrlsMap.put("file_type", "video");
                }
                mUrlsMap.put("file_url", jsonArrayAttachments.getJSONObject(i).getString("file_name"));
                mUrlsList.add(mUrlsMap);
            }
            mGrievancesAttachmentsContainer.setVisibility(View.VISIBLE);
            GrivanceAttachmentsAdapter photoGrievanceAdapter = new GrivanceAttachmentsAdapter(mUrlsList, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRcvGrievanceFileTypes.setLayoutManager(layoutManager);
            mRcvGrievanceFileTypes.setAdapter(photoGrievanceAdapter);

        }

        // A fresh list, so a second parse does not keep updates from an earlier response.
        mUpdatesModelArrayList = new ArrayList<>();

        JSONArray jsonArrayUpdates = jsonObjectGrievance.getJSONArray("updates");

        // The updates card previews the element at index 0 and becomes visible only when at least
        // one update exists. All updates are kept for the full updates screen.
        if (jsonArrayUpdates.length() > 0) {
            for (int i = 0; i < jsonArrayUpdates.length(); i++) {
                Update grievanceUpdatesModel = new Update();
                JSONObject jsonObjectUpdate = jsonArrayUpdates.getJSONObject(i);
                grievanceUpdatesModel.setBody(jsonObjectUpdate.getString("body"));
                grievanceUpdatesModel.setHeading(jsonObjectUpdate.getString("heading"));
                grievanceUpdatesModel.setCreatedAt(jsonObjectUpdate.getString("created_at"));
                mUpdatesModelArrayList.add(grievanceUpdatesModel);
            }
            mTvUpdateHeader.setText(jsonArrayUpdates.getJSONObject(0).getString("heading"));
            mTvUpdateBody.setText(jsonArrayUpdates.getJSONObject(0).getString("body"));
            // The raw created_at string is passed through Util.geFormattedTime for display.
            mTvUpdatePostedDate.setText(Util.geFormattedTime(jsonArrayUpdates.getJSONObject(0).getString("created_at")));
            mCardUpdatesContainer.setVisibility(View.VISIBLE);
        }

        // The category image is loaded from IMAGE_PATH plus the category's image name, with the
        // app logo as placeholder.
        Picasso.with(this).load(Constants.IMAGE_PATH + mCategory.getImage()).
                placeholder(getResources().getDrawable(R.drawable.ic_telanga_logo)).
                into(mImCategoryImage);

        // Must run after the category, village and mandal models above are built, since the
        // headers read all three.
        bindHeaderInfo();
        // The "user" object with name and mobile is required. The mobile text set here is what the
        // call action later dials.
        JSONObject jsonObjectUser = jsonObjectGrievance.getJSONObject("user");
        mTvReporterName.setText(jsonObjectUser.getString("name"));
        mTvReporterMobilNumber.setText(jsonObjectUser.getString("mobile"));
        mCardUserDetails.setVisibility(View.VISIBLE);
    }


    /**
     * Builds "<officer> marked status as: <Status>" with the status bolded. The status must be
     * non-empty because its first character is upper-cased.
     */
    private void setLastAction(String officerName, String escalationActionStatus, String escalationActionComment, String escalationCreatedAt) {
        String langPref = SharedPreferenceHelper.getInstance(this).getSelectedLangSelection();
        if (langPref.equalsIgnoreCase(Constants.TELUGU_LANGUAGE_CODE)) {
            // Upper-cases only the first character. For example, "resolved" becomes "Resolved".
            String capitalizedStatus = escalationActionStatus.substring(0, 1).toUpperCase() + escalationActionStatus.substring(1);
            SpannableStringBuilder str = new SpannableStringBuilder(officerName + " marked status as: " + capitalizedStatus);
            // 19 is the length of " marked status as: ", so the bold span starts right after it.
            // With an officer name of 5 characters the span starts at 24 and runs to the end,
            // covering only the status.
            str.setSpan(new StyleSpan(Typeface.BOLD), officerName.length() + 19, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvActionStatus.setText(str);
        } else {
            String capitalizedStatus = escalationActionStatus.substring(0, 1).toUpperCase() + escalationActionStatus.substring(1);
            SpannableStringBuilder str = new SpannableStringBuilder(officerName + " marked status as: " + capitalizedStatus);
            str.setSpan(new StyleSpan(Typeface.BOLD), officerName.length() + 19, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvActionStatus.setText(str);
        }

        // A null comment leaves the comment view as the layout set it. Otherwise it is shown in
        // quotes and in italics.
        if (escalationActionComment != null) {
            mTvActionComment.setVisibility(View.VISIBLE);
            mTvActionComment.setTypeface(mTvActionComment.getTypeface(), Typeface.ITALIC);
            mTvActionComment.setText("\"" + escalationActionComment + "\"");
        }
        // The action's created_at is formatted through Util before display.
        mTvActionUpdateDate.setText(Util.geFormattedTime(escalationCreatedAt));
    }

    /**
     * Bind Basic information into header View
     */
    private void bindHeaderInfo() {
        // The language preference decides the header text. The English code gives English phrases.
        // Any other value uses the Telugu translations with fixed Telugu text.
        String langPref = SharedPreferenceHelper.getInstance(this).getSelectedLangSelection();
        if (langPref.equalsIgnoreCase(Constants.ENGLISH_LANGUAGE_CODE)) {
            // The compact toolbar header gets only the "#id" and the category line, with null for
            // the two extra lines. The expanded float header also gets the location line and the
            // posted date.
            toolbarHeader.bindTo("#" + Integer.toString(mGrievanceID), "In Category of " + mCategory.getTranslation().getEn(),
                    null, null);
            floatHeader.bindTo("#" + Integer.toString(mGrievanceID), "In Category of " + mCategory.getTranslation().getEn(),
                    "In " + mVillageModel.getTranslation().getEn() + " village, " + mMandalModel.getTranslation().getEn() + " Mandal.",
                    getString(R.string.text_posted) + " " + Util.geFormattedTime(mGrievancePostedDate));
        } else {
            toolbarHeader.bindTo("#" + Integer.toString(mGrievanceID), mCategory.getTranslation().getTe() + "  \u0c2a\u0c48 \u0c2a\u0c3f\u0c30\u0c4d\u0c2f\u0c3e\u0c26\u0c41",
                    null, null);
            floatHeader.bindTo("#" + Integer.toString(mGrievanceID), mCategory.getTranslation().getTe() + " \u0c2a\u0c48 \u0c2a\u0c3f\u0c30\u0c4d\u0c2f\u0c3e\u0c26\u0c41",
                    mVillageModel.getTranslation().getTe() + "\u0c17\u0c4d\u0c30\u0c3e\u0c2e\u0c02, " + mMandalModel.getTranslation().getTe() + " \u0c2e\u0c02\u0c21\u0c32\u0c02.",
                    getString(R.string.text_posted) + " " + Util.geFormattedTime(mGrievancePostedDate));
        }
    }

    /**
     * The value 2 means the user was not satisfied: red thumbs-down. Any other value, including 0
     * or 1, shows the satisfied text with a green thumbs-up.
     */
    private void showFeedBack(int feedback) {
        if (feedback == 2) {
            mUserFeedBackText.setText(getString(R.string.text_user_not_satisfied));
            mImFeedBackIcon.setColorFilter(ContextCompat.getColor(this, R.color.red));
            mImFeedBackIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_thumb_down));
        } else {
            mUserFeedBackText.setText(getString(R.string.text_user_satisfied));
            mImFeedBackIcon.setColorFilter(ContextCompat.getColor(this, R.color.thickGreen));
            mImFeedBackIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_thumb_up));
        }
    }

    private void showGrievancesList(ArrayList<GrievanceType> mGrievancesList) {

        // An empty list leaves the types card as the layout set it. A non-empty list shows it with
        // a vertical RecyclerView.
        if (mGrievancesList.size() > 0) {
            mGrievancesTypesContainer.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRcvGrievanceTypes.setLayoutManager(manager);
            GrievancesNameItemAdapter adapter = new GrievancesNameItemAdapter(mGrievancesList, this);
            mRcvGrievanceTypes.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {

        // The click is dispatched by view id. Views that match no branch are ignored.
        int viewID = view.getId();
        if (viewID == R.id.id_grievance_updates_container) {
            // Updates are passed as a Serializable ArrayList extra, so every Update in it must be
            // Serializable when the intent is sent.
            if (mUpdatesModelArrayList.size() > 0)
                startActivity(new Intent(this, GrievanceUpdatesAcitivity.class)
                        .putExtra(Constants.GRIEVANCE_UPDATES, mUpdatesModelArrayList));
        } else if (viewID == R.id.id_layout_continue) {
            // Started for a result with CLOSE_GRIEVANCE_DETAILS_CODE. onActivityResult closes this
            // screen when the child returns that same code as its result code.
            startActivityForResult(new Intent(this, GrievanceActionActivity.class)
                    .putExtra(Constants.GRIEVANCE_ID, mGrievanceID).putExtra(Constants.ESCALATION_ID, mEscalationID).putExtra(Constants.OFFICER_ID, mOfficerID).putExtra(Constants.LEVEL, mLevel), Constants.CLOSE_GRIEVANCE_DETAILS_CODE);
        } else if (viewID == R.id.id_card_last_action) {
            // The escalation action list is forwarded only when it is not empty.
            if (mEscalationActionList.size() > 0)
                startActivity(new Intent(this, EscalationActionsActivity.class)
                        .putExtra(Constants.GRIEVANCE_ACTION, mEscalationActionList));
        } else if (viewID == R.id.id_layout_user_details) {
            // ACTION_CALL dials the number directly, which needs CALL_PHONE. The number is taken
            // from the reporter TextView, so it is empty until parseGrievanceDetails has filled
            // it.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel: " + mTvReporterMobilNumber.getText().toString()));
            // From Android M the permission is checked at runtime. Without it, this asks for it,
            // and onRequestPermissionsResult repeats the tap once granted. Below M, the permission
            // comes with install, so the call starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions();
                } else startActivity(intent);

            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Asks for CALL_PHONE with PERMISSION_REQUEST_CALL only when it is not already granted. The
     * answer comes back in onRequestPermissionsResult.
     */
    public void requestPermissions() {
        //if permission not granted then request for that
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CALL:
                // An empty grantResults, as when the prompt is cancelled, counts as a denial and
                // shows the denied toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // On grant, the user-details tap is replayed through onClick. It checks
                        // the permission again and then starts the call.
                        onClick(findViewById(R.id.id_layout_user_details));
                    }
                } else {
                    //displaying a toast
                    showToast(getString(R.string.text_permissions_denied));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This compares resultCode, not requestCode, with CLOSE_GRIEVANCE_DETAILS_CODE. The detail
        // screen finishes only when the child activity set that value as its result.
        if (resultCode == Constants.CLOSE_GRIEVANCE_DETAILS_CODE) {
            finish();
        }
    }
}
