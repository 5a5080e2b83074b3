/*
 * Shows one grievance escalation to an officer and lets them act on it or call the person who
 * reported it. onCreate reads the grievance, officer and escalation ids from the launching intent,
 * binds the views and sends one request for escalation details, with this activity as the
 * callback. onSuccess parses the JSON reply into model objects, fills the cards and stores the
 * lists that the click handlers later pass on. Those lists are the updates, the escalation actions
 * and the allowed action names, along with the level. So findViews must run before the reply is
 * handled, and the click targets only open a screen once their list has entries.
 */
package com.velnotix.features.grievance_details.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.velnotix.features.grievance_details.adapter.GrievancesNameItemAdapter;
import com.velnotix.features.grievance_details.adapter.GrivanceAttachmentsAdapter;
import com.velnotix.features.grievance_details.adapter.ResolutionByOfficerAdapter;
import com.velnotix.model.Actions;
import com.velnotix.model.Category;
import com.velnotix.model.CurrentEscalation;
import com.velnotix.model.EscalationAction;
import com.velnotix.model.EscalationData;
import com.velnotix.model.Escalations;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import static com.velnotix.utils.Constants.ENGLISH_LANGUAGE_CODE;
import static com.velnotix.utils.Constants.TELUGU_LANGUAGE_CODE;

/**
 * Acts as its own click listener, app bar offset listener and REST callback, so the views, the
 * parsed lists and the ids live in fields that these callbacks share.
 */
public class GrievanceDetailActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, RestClientCallBack {

    /**
     * The request code matched in onRequestPermissionsResult; small enough for a support-library
     * request code.
     */
    public static final int PERMISSION_REQUEST_CALL = 99;
    /**
     * Category, village and mandal are built during parsing and then read by bindHeaderInfo to
     * fill the two headers.
     */
    private Category mCategory;
    private Mandal mMandalModel;
    private TextView mTvUpdateHeader, mTvUpdateBody, mTvUpdatePostedDate;

    private ImageView mImCategoryImage;
    private CardView mCardUpdatesContainer, mGrievancesTypesContainer, mGrievanceMessageContainer, mCardCurrentStatus,
            mCarOfficerAttachment, mGrievancesAttachmentsContainer, mCardUserDetails, mCardLastActionContainer, mCardOfficerDetails;

    private String mGrievancePostedDate;
    private Village mVillageModel;
    private LinearLayout mLayoutMoreUpdates;
    private RelativeLayout mLayoutTakeAction;
    private TextView mGrievanceMessage, mTvCurrentStatus, mTvActionStatus,
            mTvActionComment, mTvActionUpdateDate, mTvReporterName, mTvReporterMobilNumber, mTvOfficerName, mTvOfficerDesignation;
    private Toolbar toolbar;
    private HeaderView toolbarHeader;
    /**
     * Tracks whether toolbarHeader is currently hidden, so onOffsetChanged changes visibility only
     * when the collapse state crosses the fully collapsed point.
     */
    private boolean isHideToolbarView = false;
    private HeaderView floatHeader;
    /**
     * Updates from the reply, in reply order; index 0 fills the summary card and the whole list is
     * passed to the updates screen.
     */
    private ArrayList<Update> mUpdatesModelArrayList;
    private RecyclerView mRcvGrievanceTypes, mRcvGrievanceFileTypes, mRcvResolutionByOfficers;
    /**
     * These three ids come from the intent and are sent back both in the details request and to
     * the action screen; without matching extras they stay 0.
     */
    private int mGrievanceID;
    private int mOfficerID;
    private int mEscalationID;

    private String mFromScreen;
    private ImageView mImOfficerDP, mImAttachmentByOfficer;
    /**
     * Action names copied from the reply's top-level "actions" array and passed unchanged to the
     * action screen.
     */
    private ArrayList<String> mListActions;
    private String mStatus = "";
    /**
     * Escalation level sent to the action screen; it stays 1 unless the reply has a top-level
     * "level" or a "current_escalation" level, and the latter wins because it is read later.
     */
    private int mLevel = 1;
    private boolean isActive;
    private String mAudioURL = "";
    /**
     * One entry per escalation action in the reply; its last entry is also what the last-action
     * card shows.
     */
    private ArrayList<EscalationAction> mEscalationActionList;
    /**
     * Escalations that carry a status, listed in the resolution-by-officer RecyclerView.
     */
    private ArrayList<Escalations> mEscalationsList;
    private CardView mEscalationByOfficer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the ids must be read before the request uses them, and the views
        // (including the progress bar found in findViews) must exist before showProgressBar and
        // the reply handlers touch them. Any exception stops the remaining steps and is only
        // logged, so a bad extra leaves the screen without data or click listeners.
        try {
            init();
            findViews();
            getEscalationInfo();
            addClickListner();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Registered after the request is sent; onClick decides per view id and ignores taps whose
     * backing list is still empty.
     */
    private void addClickListner() {
        mLayoutMoreUpdates.setOnClickListener(this);
        mLayoutTakeAction.setOnClickListener(this);
        mCardLastActionContainer.setOnClickListener(this);
        mCardUpdatesContainer.setOnClickListener(this);
        mCardUserDetails.setOnClickListener(this);
    }

    private void init() {
        mUpdatesModelArrayList = new ArrayList<>();
        mListActions = new ArrayList<>();
        mEscalationActionList = new ArrayList<>(1);
        mEscalationsList = new ArrayList<>(1);
        if (getIntent().hasExtra(Constants.FROM)) { }
        // From a notification the ids arrive as strings and are parsed, so a missing or
        // non-numeric id throws NumberFormatException, which onCreate logs. In every other case
        // they are read as ints, and Bundle.getInt gives 0 for an absent key.
        if (getIntent().hasExtra(Constants.OFFICER_ID) && getIntent().hasExtra(Constants.FROM) && getIntent().getExtras().getString(Constants.FROM).equalsIgnoreCase("Notification_screen")) {
            mOfficerID = Integer.parseInt(getIntent().getStringExtra(Constants.OFFICER_ID));
            mGrievanceID = Integer.parseInt(getIntent().getStringExtra(Constants.GRIEVANCE_ID));
            mEscalationID = Integer.parseInt(getIntent().getStringExtra(Constants.ESCALATION_ID));
            mFromScreen = getIntent().getExtras().getString(Constants.FROM);
        } else if (getIntent().hasExtra(Constants.OFFICER_ID)) {
            mOfficerID = getIntent().getExtras().getInt(Constants.OFFICER_ID);
            mGrievanceID = getIntent().getExtras().getInt(Constants.GRIEVANCE_ID);
            mEscalationID = getIntent().getExtras().getInt(Constants.ESCALATION_ID);
            mFromScreen = getIntent().getExtras().getString(Constants.FROM);
        }
    }

    private void getEscalationInfo() {
        showProgressBar();
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);
        // The request code GET_ESCALATION_DETAILS comes back as requestCode in onSuccess, onError
        // and onFailure. Those handlers ignore it because this is the only request the activity
        // sends.
        ApiHelper.execute(apiService.getEscalationInfo(mOfficerID, mEscalationID, Util.getTrackingInfo(this)), this,
                Constants.CODES.GET_ESCALATION_DETAILS);
    }

    private void findViews() {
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
        mCardOfficerDetails = findViewById(R.id.id_card_officer_details);
        mImOfficerDP = findViewById(R.id.id_im_manager);
        mTvOfficerName = findViewById(R.id.id_tv_manager_name);
        mTvOfficerDesignation = findViewById(R.id.id_tv_manager_designation);
        // The toolbar becomes the action bar with an up arrow and no title, since the grievance
        // number and category are drawn by the HeaderView instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Registers onOffsetChanged so the compact toolbar header follows the app bar's collapse.
        appBarLayout.addOnOffsetChangedListener(this);
        mImCategoryImage = findViewById(R.id.id_im_category_image);
        mGrievanceMessage = findViewById(R.id.id_tv_grievance_message);
        mRcvGrievanceTypes = findViewById(R.id.id_rcv_grievance_types);
        mRcvGrievanceFileTypes = findViewById(R.id.id_rcv_file_types);
        mCardUserDetails = findViewById(R.id.id_layout_user_details);
        // Lets a long grievance comment scroll inside its own TextView instead of being cut off.
        mGrievanceMessage.setMovementMethod(new ScrollingMovementMethod());
        mRcvResolutionByOfficers = findViewById(R.id.id_rcv_resolution_by_officer);
        mEscalationByOfficer = findViewById(R.id.id_escalation_by_officer);
        // The progress bar must be found here, before getEscalationInfo calls showProgressBar.
        findProgressBar();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_grievance_detail;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // percentage is how far the app bar has collapsed, from 0 to 1. With a scroll range of 300
        // and an offset of -300 it is 1, so the compact header is shown; with -150 it is 0.5, so
        // the header is hidden. A range of 0 gives NaN, and neither branch runs.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / maxScroll;
        // The flag flips only on a real state change, so visibility is set once per crossing
        // rather than on every scroll callback.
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
        // Repeats the toolbar setup from findViews, but skips it when the layout has no toolbar
        // view.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onSuccess(int responseCode, Response<Object> reponse, int requestCode) {
        // The progress bar is hidden before parsing, so it also disappears when parsing fails.
        hideProgressBar();
        try {
            // The response is turned back into a JSON string and parsed by hand. A JSONException
            // from any required key aborts the rest of parseGrievanceDetails, so cards filled
            // before the failing key stay filled, and the message is shown as a toast.
            JSONObject jsonObject = new JSONObject(Util.toJsonString(reponse));
            parseGrievanceDetails(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(e.getMessage());
            Crashlytics.logException(new Exception(e));
        }
    }

    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        // An error response closes the screen, while a transport failure in onFailure only hides
        // the progress bar and leaves the empty screen open.
        hideProgressBar();
        finish();
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        hideProgressBar();
    }

    @SuppressLint("SetTextI18n")
    private void parseGrievanceDetails(JSONObject jsonObject) throws JSONException {
        EscalationData escalationData = new EscalationData();
        if (jsonObject.has("level")) {
            mLevel = jsonObject.getInt("level");
        }
        // "is_active" is required here, yet it is read only at the very end, where a true value
        // forces the take-action button visible.
        boolean isActive = jsonObject.getBoolean("is_active");
        if (jsonObject.has("actions")) {
            JSONArray jsonArrayActions = jsonObject.getJSONArray("actions");
            if (jsonArrayActions.length() > 0) {
                for (int i = 0; i < jsonArrayActions.length(); i++) {
                    // Each action is stored by its string form, whatever its JSON type.
                    mListActions.add(jsonArrayActions.get(i).toString());
                }
            }
        }

        //Parsing Grievance

        Grievance grievance = new Grievance();
        JSONObject jsonObjectGrievance = jsonObject.getJSONObject("grievance");
        mTvCurrentStatus.setText(Util.getCapitalizedStatus(jsonObjectGrievance.getString("status")));
        Util.setStatusBackgroundColor(mTvCurrentStatus, jsonObjectGrievance.getString("status"), this);
        mCardCurrentStatus.setVisibility(View.VISIBLE);
        // "escalation_actions" is required; an empty array leaves the last-action card hidden.
        JSONArray jsonArrayEscalationsAction = jsonObjectGrievance.getJSONArray("escalation_actions");

        if (jsonArrayEscalationsAction.length() > 0) {
            for (int i = 0; i < jsonArrayEscalationsAction.length(); i++) {

                EscalationAction escalationAction = new EscalationAction();
                // isNull is true for both a missing key and a JSON null, so the comment is only
                // set when a real value is present; otherwise setLastAction receives whatever
                // getComment returns for an unset comment.
                if (!jsonArrayEscalationsAction.getJSONObject(i).isNull("comment")) {
                    escalationAction.setComment(jsonArrayEscalationsAction.getJSONObject(i).getString("comment"));
                }
                escalationAction.setStatus(jsonArrayEscalationsAction.getJSONObject(i).getString("status"));
                escalationAction.setCreatedAt(jsonArrayEscalationsAction.getJSONObject(i).getString("created_at"));
                // Every action sets the officer attachment card to visible or gone, so the last
                // action in the array decides the final state. The thumbnail shown comes from the
                // last action that had an "attachment".
                if (jsonArrayEscalationsAction.getJSONObject(i).has("attachment")) {
                    mCarOfficerAttachment.setVisibility(View.VISIBLE);
                    Picasso.with(this)
                            .load(Constants.BASE_MEDIA_URL + Constants.IMAGE_THUMBNAILS + jsonArrayEscalationsAction.getJSONObject(i).getString("attachment"))
                            .error(R.drawable.ic_image)
                            .placeholder(R.drawable.ic_image)
                            .into(mImAttachmentByOfficer);
                    // A copy of i is needed because the lambda can only capture an effectively
                    // final variable, and i changes each iteration.
                    int mTempJsonPosition = i;
                    mImAttachmentByOfficer.setOnClickListener(view -> {
                        try {
                            // "resized" is read only when the image is tapped; if it is missing,
                            // the JSONException is logged and no preview opens.
                            startActivity(new Intent(GrievanceDetailActivity.this, AttachmentsPreviewActivity.class)
                                    .putExtra(Constants.MEDIA_URL, jsonArrayEscalationsAction.getJSONObject(mTempJsonPosition).getString("attachment"))
                                    .putExtra(Constants.MEDIA_TYPE, "photo")
                                    .putExtra("resized", jsonArrayEscalationsAction.getJSONObject(mTempJsonPosition).getString("resized")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    });
                } else {
                    mCarOfficerAttachment.setVisibility(View.GONE);
                }

                GrievanceEscalation grievanceEscalation = new GrievanceEscalation();
                // Each action must carry "grievance_escalation" with an "officer" holding a name
                // and a designation; a missing avatar becomes an empty string.
                JSONObject jsonObjectGrievanceEscalation = jsonArrayEscalationsAction.getJSONObject(i).getJSONObject("grievance_escalation");

                Officer officer = new Officer();
                JSONObject jsonObjectOfficer = jsonObjectGrievanceEscalation.getJSONObject("officer");
                officer.setName(jsonObjectOfficer.getString("name"));
                officer.setDesignation(jsonObjectOfficer.getString("designation"));

                if (jsonObjectOfficer.has("avatar")) {
                    officer.setAvatar(jsonObjectOfficer.getString("avatar"));
                } else {
                    officer.setAvatar("");
                }

                grievanceEscalation.setOfficer(officer);
                escalationAction.setGrievanceEscalation(grievanceEscalation);
                mEscalationActionList.add(escalationAction);
                // Only the final array element fills the last-action card, so with three actions
                // the one at index 2 is shown.
                if (i == (jsonArrayEscalationsAction.length()) - 1) {
                    String officerName = officer.getName();
                    String escalationActionStatus = escalationAction.getStatus();
                    String escalationActionComment = escalationAction.getComment();
                    String escalationCreatedAt = escalationAction.getCreatedAt();
                    setLastAction(officerName, escalationActionStatus, escalationActionComment, escalationCreatedAt);
                }
            }
            mCardLastActionContainer.setVisibility(View.VISIBLE);
        }

        try {
            // Guarded by its own try block, so a malformed escalation is logged and the parse
            // carries on with the grievance comment and the sections after it. Entries added
            // before the error stay in the list, but the adapter is not attached.
            if (jsonObjectGrievance.has("escalations") && !jsonObjectGrievance.isNull("escalations")) {
                JSONArray jsonArrayEscalations = jsonObjectGrievance.getJSONArray("escalations");
                for (int j = 0; j < jsonArrayEscalations.length(); j++) {
                    // An entry without "status" is skipped and hides the card. If any entry was
                    // added, the check after the loop shows the card again.
                    if (jsonArrayEscalations.getJSONObject(j).has("status") && jsonArrayEscalations.getJSONObject(j).getString("status") != null) {
                        Escalations escalations = new Escalations();
                        escalations.setLevel(jsonArrayEscalations.getJSONObject(j).getInt("level"));
                        escalations.setStatus(jsonArrayEscalations.getJSONObject(j).getString("status"));
                        JSONObject jsonObjectOfficer = jsonArrayEscalations.getJSONObject(j).getJSONObject("officer");
                        Officer officer = new Officer();
                        officer.setName(jsonObjectOfficer.getString("name"));
                        officer.setDesignation(jsonObjectOfficer.getString("designation"));
                        if (jsonObjectOfficer.has("avatar")) {
                            officer.setAvatar(jsonObjectOfficer.getString("avatar"));
                        } else {
                            officer.setAvatar("");
                        }
                        escalations.setOfficer(officer);
                        // "actions" and each action's integer "resized" are required;
                        // "attachments" and "comment" are optional. When the array is empty,
                        // setActions is not called.
                        JSONArray jsonObjectActionsArray = jsonArrayEscalations.getJSONObject(j).getJSONArray("actions");
                        if (jsonObjectActionsArray.length() > 0) {
                            List<Actions> mActionsList = new ArrayList<>();
                            for (int i = 0; i < jsonObjectActionsArray.length(); i++) {
                                Actions actions = new Actions();
                                actions.setResized(jsonObjectActionsArray.getJSONObject(i).getInt("resized"));
                                if (jsonObjectActionsArray.getJSONObject(i).has("attachments")) {
                                    actions.setAttachment(jsonObjectActionsArray.getJSONObject(i).getString("attachments"));
                                }
                                if (jsonObjectActionsArray.getJSONObject(i).has("comment")) {
                                    actions.setComment(jsonObjectActionsArray.getJSONObject(i).getString("comment"));
                                }
                                mActionsList.add(actions);
                            }
                            escalations.setActions(mActionsList);
                        }
                        mEscalationsList.add(escalations);
                    } else {
                        mEscalationByOfficer.setVisibility(View.GONE);
                    }
                }
                // With two status-bearing escalations, for example, both are listed vertically in
                // the order the reply gave them.
                if (mEscalationsList.size() > 0) {
                    mEscalationByOfficer.setVisibility(View.VISIBLE);
                    ResolutionByOfficerAdapter resolutionByOfficerAdapter = new ResolutionByOfficerAdapter(mEscalationsList, this);
                    mRcvResolutionByOfficers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                    mRcvResolutionByOfficers.setAdapter(resolutionByOfficerAdapter);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        //Parsing Grievance Variables

        mGrievancePostedDate = jsonObject.getString("created_at");
        grievance.setId(jsonObjectGrievance.getInt("id"));
        grievance.setStatus(jsonObjectGrievance.getString("status"));
        // The comment is wrapped in literal double quotes and drawn bold italic; a missing or null
        // comment leaves its card hidden.
        if (!jsonObjectGrievance.isNull("comment")) {
            mGrievanceMessageContainer.setVisibility(View.VISIBLE);
            mGrievanceMessage.setText("\""+jsonObjectGrievance.getString("comment")+"\"");
            mGrievanceMessage.setTypeface(mGrievanceMessage.getTypeface(), Typeface.BOLD_ITALIC);
        }
        CurrentEscalation currentEscalation = new CurrentEscalation();
        // When the current escalation is present, its level replaces the top-level one in mLevel.
        if (jsonObjectGrievance.has("current_escalation") && !jsonObjectGrievance.isNull("current_escalation")) {
            JSONObject jsonObjectCurrentEscalation = jsonObjectGrievance.getJSONObject("current_escalation");
            currentEscalation.setResolutionDeadline(jsonObjectCurrentEscalation.getString("resolution_deadline"));
            if (jsonObjectCurrentEscalation.has("avatar")) {
                currentEscalation.setAvatar(jsonObjectCurrentEscalation.getString("avatar"));
            } else {
                currentEscalation.setAvatar("");
            }
            currentEscalation.setOfficerName(jsonObjectCurrentEscalation.getString("officer_name"));
            currentEscalation.setOfficerId(jsonObjectCurrentEscalation.getInt("officer_id"));
            currentEscalation.setLevel(jsonObjectCurrentEscalation.getInt("level"));
            mLevel = jsonObjectCurrentEscalation.getInt("level");
            // Take action is offered only when the stored user id matches officer_id as text,
            // ignoring case. is_active can still turn it on at the end of this method.
            if(SharedPreferenceHelper.getInstance(this).getUserId().equalsIgnoreCase(currentEscalation.getOfficerId().toString())) {
                mLayoutTakeAction.setVisibility(View.VISIBLE);
            } else {
                mLayoutTakeAction.setVisibility(View.GONE);
            }
            mCardOfficerDetails.setVisibility(View.VISIBLE);
            // The leading space separates the designation from the text placed before it in the
            // layout.
            mTvOfficerDesignation.setText(" "+jsonObjectCurrentEscalation.getString("officer_designation"));
            mTvOfficerName.setText(jsonObjectCurrentEscalation.getString("officer_name"));
            // A missing avatar yields the media base plus the photos folder with nothing appended,
            // so the error drawable is what usually appears.
            Picasso.with(GrievanceDetailActivity.this)
                    .load(Constants.BASE_MEDIA_URL + Constants.UPDLOADS_PHOTOS + currentEscalation.getAvatar())
                    .error(R.drawable.ic_profile_dark)
                    .placeholder(R.drawable.ic_profile_dark)
                    .transform(new CircleTransform())
                    .into(mImOfficerDP);
        } else {
            mCardOfficerDetails.setVisibility(View.GONE);
        }
        mCategory = new Category();
        Translation categoryTranslation = new Translation();
        // Category, village and mandal each need a "translation" object with both language codes;
        // without them the parse stops here with a JSONException.
        JSONObject jsonObjectCategory = jsonObjectGrievance.getJSONObject("category");
        JSONObject jsonObjectCategoryTranslation = jsonObjectCategory.getJSONObject("translation");
        categoryTranslation.setEn(jsonObjectCategoryTranslation.getString(ENGLISH_LANGUAGE_CODE));
        categoryTranslation.setTe(jsonObjectCategoryTranslation.getString(TELUGU_LANGUAGE_CODE));
        mCategory.setTranslation(categoryTranslation);
        mCategory.setImage(jsonObjectCategory.getString("image"));

        mVillageModel = new Village();
        Translation villageNameTranslation = new Translation();
        JSONObject jsonObjectVillage = jsonObjectGrievance.getJSONObject("village");
        JSONObject jsonObjectVillageTranslation = jsonObjectVillage.getJSONObject("translation");
        villageNameTranslation.setEn(jsonObjectVillageTranslation.getString(ENGLISH_LANGUAGE_CODE));
        villageNameTranslation.setTe(jsonObjectVillageTranslation.getString(TELUGU_LANGUAGE_CODE));

        mMandalModel = new Mandal();
        JSONObject jsonObjectMandal = jsonObjectVillage.getJSONObject("mandal");
        Translation mandalTransalation = new Translation();
        mandalTransalation.setTe(jsonObjectMandal.getJSONObject("translation").getString(TELUGU_LANGUAGE_CODE));
        mandalTransalation.setEn(jsonObjectMandal.getJSONObject("translation").getString(ENGLISH_LANGUAGE_CODE));
        mMandalModel.setTranslation(mandalTransalation);

        mVillageModel.setTranslation(villageNameTranslation);
        mVillageModel.setMandal(mMandalModel);

        // Grievances
        JSONArray jsonArrayGrievancesTypes = jsonObjectGrievance.getJSONArray("grievance_types");
        ArrayList<GrievanceType> mGrievanceTypesList = new ArrayList<>();
        for (int i = 0; i < jsonArrayGrievancesTypes.length(); i++) {
            GrievanceType grievanceType = new GrievanceType();
            JSONObject jsonObjectGrievanceType = jsonArrayGrievancesTypes.getJSONObject(i);
            grievanceType.setId(jsonObjectGrievanceType.getInt("id"));
            Translation translationGrievanceType = new Translation();
            translationGrievanceType.setTe(jsonObjectGrievanceType.getJSONObject("translation").getString(TELUGU_LANGUAGE_CODE));
            translationGrievanceType.setEn(jsonObjectGrievanceType.getJSONObject("translation").getString(ENGLISH_LANGUAGE_CODE));
            grievanceType.setTranslation(translationGrievanceType);
            mGrievanceTypesList.add(grievanceType);
        }
        // An empty types array keeps the types card hidden, because showGrievancesList only acts
        // on a non-empty list.
        showGrievancesList(mGrievanceTypesList);

        //Parsing Grievance Media Files

        JSONArray jsonArrayAttachments = jsonObjectGrievance.getJSONArray("attachments");
        if (jsonArrayAttachments.length() > 0) {
            mGrievancesAttachmentsContainer.setVisibility(View.VISIBLE);
            ArrayList<HashMap<String, String>> mUrlsList = new ArrayList<>();
            for (int i = 0; i < jsonArrayAttachments.length(); i++) {
                HashMap<String, String> mUrlsMap = new HashMap<>();
                // The type match ignores case. With file_type "Photo" the map holds resized,
                // file_type "photo" and file_url. With an unknown type, such as "pdf", it holds
                // only file_url.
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
        // A fresh list replaces the one made in init, so only updates from this reply are shown
        // and passed on.
        mUpdatesModelArrayList = new ArrayList<>();
        JSONArray jsonArrayUpdates = jsonObjectGrievance.getJSONArray("updates");
        if (jsonArrayUpdates.length() > 0) {
            for (int i = 0; i < jsonArrayUpdates.length(); i++) {
                Update grievanceUpdatesModel = new Update();
                JSONObject jsonObjectUpdate = jsonArrayUpdates.getJSONObject(i);
                grievanceUpdatesModel.setBody(jsonObjectUpdate.getString("body"));
                grievanceUpdatesModel.setHeading(jsonObjectUpdate.getString("heading"));
                grievanceUpdatesModel.setCreatedAt(jsonObjectUpdate.getString("created_at"));
                mUpdatesModelArrayList.add(grievanceUpdatesModel);
            }
            // The summary card shows the first update as given; the date is formatted by
            // Util.geFormattedTime.
            mTvUpdateHeader.setText(jsonArrayUpdates.getJSONObject(0).getString("heading"));
            mTvUpdateBody.setText(jsonArrayUpdates.getJSONObject(0).getString("body"));
            mTvUpdatePostedDate.setText(Util.geFormattedTime(jsonArrayUpdates.getJSONObject(0).getString("created_at")));
            mCardUpdatesContainer.setVisibility(View.VISIBLE);
        }

        //Setting data to views
        Picasso.with(this)
                .load(Constants.IMAGE_PATH + mCategory.getImage())
                .placeholder(getResources().getDrawable(R.drawable.ic_telanga_logo))
                .into(mImCategoryImage);

        // Must run after mCategory, mVillageModel, mMandalModel and mGrievancePostedDate are set,
        // because bindHeaderInfo dereferences all of them.
        bindHeaderInfo();
        JSONObject jsonObjectUser = jsonObjectGrievance.getJSONObject("user");
        mTvReporterName.setText(jsonObjectUser.getString("name"));
        mTvReporterMobilNumber.setText(jsonObjectUser.getString("mobile"));
        mCardUserDetails.setVisibility(View.VISIBLE);
        // Runs last, so when is_active is true the take-action button is shown even if the officer
        // check above hid it.
        if (isActive) {
            mLayoutTakeAction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the last-action card from the final escalation action. The status must be non-empty,
     * because substring(0, 1) needs at least one character.
     */
    private void setLastAction(String officerName, String escalationActionStatus, String escalationActionComment, String escalationCreatedAt) {
        String langPref = SharedPreferenceHelper.getInstance(this).getSelectedLangSelection();
        if (langPref.equalsIgnoreCase(TELUGU_LANGUAGE_CODE)) {
            // Both language branches build the same English sentence. The bold span starts at
            // officerName.length() + 19, because " marked status as: " is 19 characters long. For
            // a 4-character name the span covers index 23 to the end, which is the capitalized
            // status.
            String capitalizedStatus = escalationActionStatus.substring(0, 1).toUpperCase() + escalationActionStatus.substring(1);
            SpannableStringBuilder str = new SpannableStringBuilder(officerName + " marked status as: " + capitalizedStatus);
            str.setSpan(new StyleSpan(Typeface.BOLD), officerName.length() + 19, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvActionStatus.setText(str);
        } else {
            String capitalizedStatus = escalationActionStatus.substring(0, 1).toUpperCase() + escalationActionStatus.substring(1);
            SpannableStringBuilder str = new SpannableStringBuilder(officerName + " marked status as: " + capitalizedStatus);
            str.setSpan(new StyleSpan(Typeface.BOLD), officerName.length() + 19, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvActionStatus.setText(str);
        }
        // The comment view is only revealed for a non-null comment; otherwise it keeps its layout
        // visibility.
        if (escalationActionComment != null){
            mTvActionComment.setVisibility(View.VISIBLE);
            mTvActionComment.setTypeface(mTvActionComment.getTypeface(), Typeface.ITALIC);
            mTvActionComment.setText("\""+escalationActionComment+"\"");
        }
        mTvActionUpdateDate.setText(Util.geFormattedTime(escalationCreatedAt));
    }

    /**
     * Any language preference other than the English code takes the Telugu branch. The number
     * shown is mGrievanceID from the intent, not the id parsed from the reply.
     */
    private void bindHeaderInfo() {
        String langPref = SharedPreferenceHelper.getInstance(this).getSelectedLangSelection();
        if (langPref.equalsIgnoreCase(ENGLISH_LANGUAGE_CODE)) {
            // The collapsed toolbar header gets only the number and category, passing null for the
            // other two lines. The expanded float header also gets the village, the mandal and the
            // posted date.
            toolbarHeader.bindTo("#"+Integer.toString(mGrievanceID), "In Category of " + mCategory.getTranslation().getEn(),
                    null, null);
            floatHeader.bindTo("#"+Integer.toString(mGrievanceID), "In Category of " + mCategory.getTranslation().getEn(),
                    "In " + mVillageModel.getTranslation().getEn() + " village, " + mMandalModel.getTranslation().getEn() + " Mandal.",
                    (getString(R.string.text_posted) + " " + Util.geFormattedTime(mGrievancePostedDate)));
        } else {
            // Telugu text is assembled from the Telugu translations plus fixed Telugu suffixes;
            // this toolbar suffix has two leading spaces where the float header's has one.
            toolbarHeader.bindTo("#"+Integer.toString(mGrievanceID), mCategory.getTranslation().getTe() + "  పై పిర్యాదు",
                    null, null);
            floatHeader.bindTo("#"+Integer.toString(mGrievanceID), mCategory.getTranslation().getTe() + " పై పిర్యాదు",
                    mVillageModel.getTranslation().getTe() + "గ్రామం, " + mMandalModel.getTranslation().getTe() + " మండలం.",
                    (getString(R.string.text_posted) + " " + Util.geFormattedTime(mGrievancePostedDate)));
        }
    }

    private void showGrievancesList(ArrayList<GrievanceType> mGrievancesList) {
        // On an empty list nothing is bound and the container keeps its hidden state.
        if (mGrievancesList.size() > 0) {
            mGrievancesTypesContainer.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mRcvGrievanceTypes.setLayoutManager(manager);
            GrievancesNameItemAdapter adapter = new GrievancesNameItemAdapter(mGrievancesList, this);
            mRcvGrievanceTypes.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // The updates card and the "more updates" row lead to the same screen. The list goes
        // through the Serializable overload of putExtra, so its elements must be serializable when
        // the intent is sent.
        if (viewID == R.id.id_grievance_updates_container || viewID == R.id.id_more_updates) {
            if (mUpdatesModelArrayList.size() > 0) {
                startActivity(new Intent(this, GrievanceUpdatesAcitivity.class).putExtra(Constants.GRIEVANCE_UPDATES, mUpdatesModelArrayList));
            }
        } else if (viewID == R.id.id_layout_continue) {
            // The request code is CLOSE_GRIEVANCE_DETAILS_CODE, and onActivityResult closes this
            // screen only when the action screen returns that same value as its result code.
            startActivityForResult(new Intent(this, GrievanceActionActivity.class)
                    .putExtra(Constants.GRIEVANCE_ID, mGrievanceID)
                    .putExtra(Constants.ESCALATION_ID, mEscalationID)
                    .putExtra(Constants.OFFICER_ID, mOfficerID)
                    .putStringArrayListExtra(Constants.ACTIONS, mListActions)
                    .putExtra(Constants.LEVEL, mLevel), Constants.CLOSE_GRIEVANCE_DETAILS_CODE);
        } else if (viewID == R.id.id_card_last_action) {
            // Passes the full escalation action list, in reply order, to the history screen.
            if (mEscalationActionList.size() > 0) {
                startActivity(new Intent(this, EscalationActionsActivity.class).putExtra(Constants.GRIEVANCE_ACTION, mEscalationActionList));
            }
        } else if (viewID == R.id.id_layout_user_details) {
            // resolveActivity checks that some app handles ACTION_CALL for the number. The URI is
            // "tel: " followed by the displayed number, taken from the TextView text.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(("tel: " + mTvReporterMobilNumber.getText().toString())));
            if (intent.resolveActivity(getPackageManager()) != null) {
                // From API 23 on, CALL_PHONE must be granted at runtime. Without it,
                // requestPermissions asks and onRequestPermissionsResult replays this click on
                // success. Older versions rely on the install-time permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(this,
                            android.Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions();
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Asks only when CALL_PHONE is not yet granted. Both rationale branches send the same request
     * with PERMISSION_REQUEST_CALL and show no explanation, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL);
            } else {
                // Request the CALL_PHONE permission without explanation
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CALL: {
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        // Replays the user-details click instead of storing the intent, so the
                        // number is read again from the TextView at this point.
                        onClick(findViewById(R.id.id_layout_user_details));
                    }
                } else {
                    showToast(getString(R.string.text_permissions_denied));
                }
                return;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, so any child screen returning
        // CLOSE_GRIEVANCE_DETAILS_CODE also closes this one.
        if (resultCode == Constants.CLOSE_GRIEVANCE_DETAILS_CODE){
            finish();
        }
    }
}
