/*
 * Screen where a grievance action is recorded: it reads the grievance id, officer id, escalation
 * id and level from the launching intent, then shows the radio group for that level. The user
 * picks a status, can write a comment through an editor dialog, and can pick one picture. Checking
 * a radio button stores a lowercase status string and reveals the attachment area. The comment
 * comes back through onMessageWritten and the picture through onActivityResult, and both are kept
 * in fields. The report button sends all of these as one multipart request, and the network
 * callbacks then either open the acknowledgement screen, close this screen after an error, or show
 * the form again.
 */
package com.velnotix.features.grieavances_action;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.action_acknowledgement.AcknowledgementActivity;
import com.velnotix.features.grievance_details.DataDispatcher;
import com.velnotix.features.issue_report_editor.IssueEditorDialogFragment;
import com.velnotix.utils.Constants;
import com.velnotix.utils.Util;
import com.sangcomz.fishbun.FishBun;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The activity is its own click, radio-change, network and comment-editor listener, so every
 * callback below reads and writes the same fields.
 */
public class GrievanceActionActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RestClientCallBack, DataDispatcher {
    private RadioGroup mRgResolutionLevelOne;
    private int mGrievanceId;
    private RadioGroup mRgResolutionLevelTwo;
    private RadioGroup mRgResolutionLevelThree;
    private NestedScrollView mNestedScrollView;
    private ImageView mImMessage;
    private TextView mTvWriteComment;
    private ImageView mImMessageSelected;
    private LinearLayout mLayoutWriteComment;
    private LinearLayout mLayoutAttachPicture;
    private TextView mTvSelectPhoto;
    private ImageView mImage;
    private ImageView mImageSelected;
    private RadioButton mRbAuthorized;
    private RadioButton mRbReAssigned;
    private RadioButton mRbProgress;
    private RadioButton mRbResolved;
    private RadioButton mRbCantBeResolved;
    private RadioButton mRbRejected;
    /**
     * Status text sent to the server. It stays empty until a button in the visible group is
     * checked, and a check that matches none of the known ids keeps the previous value.
     */
    private String mStatus = "";
    /**
     * Comment from the editor dialog. It is handed back to the dialog when the dialog reopens, and
     * it is sent as it is, which is an empty string when no comment was written.
     */
    private String mMessageText = "";
    private int mOfficerId;
    private int mEscalationId;
    /**
     * Uris from the picture picker. Each pick replaces the whole list rather than adding to it,
     * and only the first entry is uploaded.
     */
    private ArrayList<Uri> mImagesPathList = new ArrayList<>(0);
    private TextView mTvAttachFilesTitle;
    private LinearLayout mLayoutAttachFiles;
    private TextView mTvReport;
    private Toolbar toolbar;
    private RadioButton mRbClose;
    /**
     * Defaults to 1 when the intent has no grievance id extra. The value 2 selects the second
     * group, and any value other than 1 or 2 selects the third.
     */
    private int mLevel = 1;
    private RadioButton mRbRessigntoLevel2;
    private RadioButton mRbRessigntoLevel1;
    private ArrayList<String> mActionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Extras must be read before findViews and enableActionOptions, because the toolbar
            // title uses the grievance id and the visible group depends on the level. Reading them
            // later would give the title #0 and show the default level.
            getEscalationDetails();
            findViews();
            enableActionOptions();
            addClickListeners();
            addCheckListeneres();
        } catch (Exception ex) {
            showToast(getResources().getString(R.string.text_generic_issue));
            Crashlytics.logException(ex);
        }

    }

    /**
     * Makes only the group for mLevel visible. onClick and onCheckedChanged later work out the
     * level from which group is visible, not from mLevel.
     */
    private void enableActionOptions() {
        if (mLevel == 1) {
            mRgResolutionLevelOne.setVisibility(View.VISIBLE);
        } else if (mLevel == 2) {
            mRgResolutionLevelTwo.setVisibility(View.VISIBLE);
        } else {
            mRgResolutionLevelThree.setVisibility(View.VISIBLE);
        }
    }

    private void getEscalationDetails() {
        // Extras are read only when a grievance id is present. Bundle.getInt then returns 0 for a
        // missing key, so a missing level falls through to the third group.
        if (getIntent().hasExtra(Constants.GRIEVANCE_ID)) {
            mOfficerId = getIntent().getExtras().getInt(Constants.OFFICER_ID);
            mGrievanceId = getIntent().getExtras().getInt(Constants.GRIEVANCE_ID);
            mEscalationId = getIntent().getExtras().getInt(Constants.ESCALATION_ID);
            mLevel = getIntent().getExtras().getInt(Constants.LEVEL);
        }
    }

    private void addCheckListeneres() {
        mRgResolutionLevelOne.setOnCheckedChangeListener(this);
        mRgResolutionLevelTwo.setOnCheckedChangeListener(this);
        mRgResolutionLevelThree.setOnCheckedChangeListener(this);
    }

    private void addClickListeners() {
        mTvReport.setOnClickListener(this);
        mLayoutWriteComment.setOnClickListener(this);
        mLayoutAttachPicture.setOnClickListener(this);
    }

    private void findViews() {
        mRgResolutionLevelOne = findViewById(R.id.id_rg_resolution_level_1);
        mRgResolutionLevelTwo = findViewById(R.id.id_rg_resolution_level_2);
        mRgResolutionLevelThree = findViewById(R.id.id_rg_resolution_level_3);
        mNestedScrollView = findViewById(R.id.id_nsv);
        mTvWriteComment = findViewById(R.id.id_tv_write_comment);
        mImMessage = findViewById(R.id.id_im_message);
        mImMessageSelected = findViewById(R.id.id_im_message_selected);
        mLayoutWriteComment = findViewById(R.id.id_layout_write_comment);
        mLayoutAttachPicture = findViewById(R.id.id_layout_attach_pic);
        mTvSelectPhoto = findViewById(R.id.id_tv_attact_photo_comment);
        mImage = findViewById(R.id.id_im_photo);
        mImageSelected = findViewById(R.id.id_im_photo_selected);
        mRbAuthorized = findViewById(R.id.id_rb_authorize);
        mRbReAssigned = findViewById(R.id.id_rb_reassign);
        mRbProgress = findViewById(R.id.id_rb_in_progress);
        mRbResolved = findViewById(R.id.id_rb_resolved);
        mRbCantBeResolved = findViewById(R.id.id_rb_cannt_be_solved);
        mRbRejected = findViewById(R.id.id_rb_rejected);
        mRbClose = findViewById(R.id.id_rb_close);
        mRbRessigntoLevel2 = findViewById(R.id.id_rb_reassign_to_level_2);
        mRbRessigntoLevel1 = findViewById(R.id.id_rb_reassign_to_level_1);
        mTvReport = findViewById(R.id.id_tv_report);
        mTvAttachFilesTitle = findViewById(R.id.id_select_files_title);
        mLayoutAttachFiles = findViewById(R.id.id_layout_attach_media);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // For grievance id 42 the title reads #42.
            getSupportActionBar().setTitle("#" + mGrievanceId);
        }
        findProgressBar();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_grievance_action;
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.id_tv_report) {
            // Groups are tested in the order one, two, three, and the first visible one is
            // validated. The report button therefore checks whichever group enableActionOptions
            // showed.
            if (mRgResolutionLevelOne.getVisibility() == View.VISIBLE) {
                validatedRadioButton(mRgResolutionLevelOne);
            } else if (mRgResolutionLevelTwo.getVisibility() == View.VISIBLE) {
                validatedRadioButton(mRgResolutionLevelTwo);
            } else if (mRgResolutionLevelThree.getVisibility() == View.VISIBLE) {
                validatedRadioButton(mRgResolutionLevelThree);
            }

        } else if (viewID == R.id.id_layout_write_comment) {
            // The dialog receives the current text under MESSAGE_KEY so an earlier comment can be
            // edited. It also receives this activity, which gets the result through
            // onMessageWritten.
            IssueEditorDialogFragment issueEditorDialogFragment = new IssueEditorDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.MESSAGE_KEY, mMessageText);
            issueEditorDialogFragment.setArguments(bundle);
            issueEditorDialogFragment.setIssueEditorInstance(this);
            issueEditorDialogFragment.show(getSupportFragmentManager(), null);
        } else if (viewID == R.id.id_layout_attach_pic) {
            intializePhotoPicker();
        }
    }

    private void validatedRadioButton(RadioGroup radioGroup) {
        // RadioGroup returns -1 when no button is checked, so the request is sent only after a
        // status has been chosen.
        if (radioGroup.getCheckedRadioButtonId() == -1) {
            showToast(getString(R.string.text_error_select_atleast_one_option));
        } else {
            postAction();
        }
    }

    /**
     * The form is hidden while the request runs; onFailure, or a reply without success, shows it
     * again. The value 107 is the request code that onSuccess matches.
     */
    private void postAction() {
        showProgressBar();
        mNestedScrollView.setVisibility(View.GONE);
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);
        // The status is lowercased before sending, but every value set in onCheckedChanged is
        // already lowercase, so "re-assign to level 2" goes out unchanged. Message and status
        // travel as text/plain parts, the picture part can be null, and the ids and tracking info
        // are sent with them.
        ApiHelper.execute(apiService.postActions(getRequestBodyFromPlainText(mMessageText), getRequestBodyFromPlainText(mStatus.toLowerCase()),
                getMultiPartImage(), mOfficerId, mEscalationId, Util.getTrackingInfo(this)),
                GrievanceActionActivity.this, Constants.CODES.POST_ACTION);
    }

    private RequestBody getRequestBodyFromPlainText(String plainText) {
        // An empty string produces a zero-length text/plain body, not a missing part.
        return RequestBody.create(MediaType.parse("text/plain"), plainText);
    }

    private MultipartBody.Part getMultiPartImage() {
        // Returns null when no picture was picked. Otherwise only the first Uri is resolved to a
        // file path and sent under the form field "attachment", using the file's own name.
        MultipartBody.Part body = null;
        if (mImagesPathList.size() > 0) {
            File file = new File(Util.getAbsolutePathImageUri(this, mImagesPathList.get(0)));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            body = MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);
        }
        return body;
    }

    private void intializePhotoPicker() {
        // A minimum and maximum count of one limit the picker to a single picture, which matches
        // the single attachment that getMultiPartImage sends.
        FishBun.with(this).
                MultiPageMode().
                setMinCount(1).
                setMaxCount(1).
                setActionBarColor(Color.parseColor("#19B5FE"), Color.parseColor("#22A7F0"), false).
                startAlbum();
    }

    private void showMediaLayout() {
        mLayoutAttachFiles.setVisibility(View.VISIBLE);
        mTvAttachFilesTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The attachment area appears on the first check and nothing here hides it again.
        showMediaLayout();
        // The level comes from which group is visible, not from the radioGroup argument. Every
        // button in that group is reset to gray first and only the checked one is then colored, so
        // a previous highlight never remains.
        if (mRgResolutionLevelTwo.getVisibility() == View.VISIBLE) {
            mRbReAssigned.setTextColor(getResources().getColor(R.color.gray));
            mRbAuthorized.setTextColor(getResources().getColor(R.color.gray));
            if (id == R.id.id_rb_authorize) {
                mStatus = "authorized";
                mRbAuthorized.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (id == R.id.id_rb_reassign) {
                mStatus = "re-assign";
                mRbReAssigned.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        } else if (mRgResolutionLevelThree.getVisibility() == View.VISIBLE) {
            mRbClose.setTextColor(getResources().getColor(R.color.gray));
            mRbRessigntoLevel1.setTextColor(getResources().getColor(R.color.gray));
            mRbRessigntoLevel2.setTextColor(getResources().getColor(R.color.gray));
            if (id == R.id.id_rb_close) {
                mStatus = "close";
                mRbClose.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (id == R.id.id_rb_reassign_to_level_1) {
                mStatus = "re-assign to level 1";
                mRbRessigntoLevel1.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (id == R.id.id_rb_reassign_to_level_2) {
                mStatus = "re-assign to level 2";
                mRbRessigntoLevel2.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        } else {
            mRbProgress.setTextColor(getResources().getColor(R.color.gray));
            mRbCantBeResolved.setTextColor(getResources().getColor(R.color.gray));
            mRbResolved.setTextColor(getResources().getColor(R.color.gray));
            mRbRejected.setTextColor(getResources().getColor(R.color.gray));
            if (id == R.id.id_rb_in_progress) {
                mStatus = "in progress";
                mRbProgress.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (id == R.id.id_rb_resolved) {
                mStatus = "resolved";
                mRbResolved.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (id == R.id.id_rb_cannt_be_solved) {
                mStatus = "cannot be resolved";
                mRbCantBeResolved.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (id == R.id.id_rb_rejected) {
                mStatus = "rejected";
                mRbRejected.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    @Override
    public void onSuccess(int responseCode, Response<Object> response, int requestCode) {
        // The progress bar is hidden for every request code, but only the action post is handled
        // further.
        hideProgressBar();
        if (requestCode == Constants.CODES.POST_ACTION) {
            try {
                JSONObject responseJsonObject = new JSONObject(Util.toJsonString(response));
                // Only the presence of a success key is checked; its value is not read.
                if (responseJsonObject.has("success")) {
                    // The refresh flag and the result for the caller are set before the
                    // acknowledgement screen opens and this screen finishes.
                    Constants.IS_REFRESH_REQUIRED = true;
                    setResult(Constants.CLOSE_GRIEVANCE_DETAILS_CODE);
                    Intent intentGoToAcknowledgement = new Intent(this, AcknowledgementActivity.class);
                    startActivityForResult(intentGoToAcknowledgement, Constants.CLOSE_ACTIONS_SCREEN);
                    finish();
                } else {
                    mNestedScrollView.setVisibility(View.VISIBLE);
                    showToast(getResources().getString(R.string.text_generic_issue));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Exception(e));
            }
        }
    }

    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        // Unlike onFailure, a server error closes the screen instead of showing the form again. It
        // still sets the refresh flag and the result, just as a successful post does.
        showToast(getResources().getString(R.string.text_generic_issue));
        hideProgressBar();
        Constants.IS_REFRESH_REQUIRED = true;
        setResult(Constants.CLOSE_GRIEVANCE_DETAILS_CODE);
        finish();
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        // No toast is shown here; the form comes back and the throwable is logged.
        hideProgressBar();
        mNestedScrollView.setVisibility(View.VISIBLE);
        Crashlytics.logException(throwable);
    }

    @Override
    public void onMessageWritten(String message) {
        // Called from the editor dialog. The text is stored even when empty, but the comment row
        // turns green and shows its tick only for text that Util.isStringNotEmpty accepts.
        mMessageText = message;
        if (Util.isStringNotEmpty(message)) {
            showSelectedMessage();
        } else {
            showUnSelectedMessage();
        }
    }

    private void showUnSelectedMessage() {
        mImMessageSelected.setVisibility(View.GONE);
        mImMessage.setColorFilter(getResources().getColor(R.color.gray));
        mTvWriteComment.setTextColor(getResources().getColor(R.color.gray));
    }

    private void showSelectedMessage() {
        mImMessageSelected.setVisibility(View.VISIBLE);
        mImMessage.setColorFilter(getResources().getColor(R.color.lightGreen));
        mTvWriteComment.setTextColor(getResources().getColor(R.color.lightGreen));
    }

    /**
     * A green tint and a visible tick mark a chosen picture, and showPhotoUnselected restores the
     * gray tint and hides the tick.
     */
    private void showPhotoSelected() {
        mImageSelected.setVisibility(View.VISIBLE);
        mImage.setColorFilter(getResources().getColor(R.color.lightGreen));
        mTvSelectPhoto.setTextColor(getResources().getColor(R.color.lightGreen));
    }

    private void showPhotoUnselected() {
        mImageSelected.setVisibility(View.GONE);
        mImage.setColorFilter(getResources().getColor(R.color.gray));
        mTvSelectPhoto.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the user select a photo
        if (resultCode == RESULT_OK) {
            // The branch for request code 27 reads the chosen Uris from the "intent_path" extra.
            // They replace mImagesPathList, and an empty list turns the picture row gray again.
            if (27 == requestCode) {
                mImagesPathList = data.getParcelableArrayListExtra("intent_path");
                if (mImagesPathList.size() > 0) {
                    showPhotoSelected();
                } else {
                    showPhotoUnselected();
                }
            } else if (Constants.CLOSE_ACTIONS_SCREEN == resultCode) {
                finish();
            }
        }
    }

}
