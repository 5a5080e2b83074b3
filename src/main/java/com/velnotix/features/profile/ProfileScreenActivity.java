/*
 * Lets the user edit the stored profile name and display picture. onCreate gets the preference
 * helper, binds the views, fills them from saved preferences and loads the current picture with
 * Picasso. Tapping either picture view opens a single-image picker; its result is stored in
 * mImagesPathList, previewed and uploaded at once. Tapping save checks the name and posts it along
 * with any picked image. Both replies return through the three callbacks, told apart by request
 * code, and a successful reply updates the saved preferences and sets a global refresh flag.
 */
package com.velnotix.features.profile;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.api.ApiHelper;
import com.velnotix.api.ApiService;
import com.velnotix.api.RestClientCallBack;
import com.velnotix.base.BaseActivity;
import com.velnotix.utils.CircleTransform;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.Util;
import com.sangcomz.fishbun.FishBun;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ProfileScreenActivity extends BaseActivity implements View.OnClickListener, RestClientCallBack {
    private EditText mEdOfficerName;
    private EditText mEdOfficerMobileNumber;
    private ImageView mImOfficer, mImEditOfficerDP;
    private TextView mSaveProfile;
    private SharedPreferenceHelper mSharedPreferenceHelper;
    /**
     * Starts empty and is replaced by the picker result; getMultiPartImage reads only its first
     * element, so no image is sent until one is picked.
     */
    private ArrayList<Uri> mImagesPathList = new ArrayList<>(0);
    private ProgressBar progressBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_profile_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // init must come first because updateUI reads mSharedPreferenceHelper, and findViews
            // must precede updateUI and the listeners, which use the views.
            init();
            findViews();
            updateUI();
            addClickListners();
        } catch (Exception exception) {
            showToast(getString(R.string.text_generic_issue));
            Crashlytics.logException(exception);
        }
    }

    private void addClickListners() {
        mImEditOfficerDP.setOnClickListener(this);
        mSaveProfile.setOnClickListener(this);
        mImOfficer.setOnClickListener(this);
    }


    private void init() {
        mSharedPreferenceHelper = SharedPreferenceHelper.getInstance(this);
    }

    private void updateUI() {
        mEdOfficerName.setText(mSharedPreferenceHelper.getUserName());
        // Puts the cursor after the prefilled name, e.g. a 5-character name gives cursor position
        // 5.
        mEdOfficerName.setSelection(mEdOfficerName.getText().toString().length());
        mEdOfficerMobileNumber.setText(mSharedPreferenceHelper.getUserMobile());
    }

    private void findViews() {
        mEdOfficerName = findViewById(R.id.id_ed_officer_name);
        mEdOfficerMobileNumber = findViewById(R.id.id_ed_mobile_number);
        mImOfficer = findViewById(R.id.id_im_officer_dp);
        mImEditOfficerDP = findViewById(R.id.id_edit_im_officer_dp);
        mSaveProfile = findViewById(R.id.id_tv_save_profile);
        progressBar = findViewById(R.id.id_pb);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.text_profile));
        }
        // The URL joins the media base, the uploads path and the stored picture name; the
        // placeholder is shown while loading and also on error.
        Picasso.with(this)
                .load(Constants.BASE_MEDIA_URL + Constants.UPDLOADS_PHOTOS + SharedPreferenceHelper.getInstance(this).getUserDisplayPicture())
                .placeholder(R.drawable.ic_profile_dark)   // optional
                .error(R.drawable.ic_profile_dark)      // optional
                .transform(new CircleTransform())
                .into(mImOfficer);
    }

    private boolean validateInput() {
        // Trimming makes a whitespace-only name fail, while the untrimmed text is what gets sent.
        return Util.isStringNotEmpty(mEdOfficerName.getText().toString().trim());
    }

    private void saveOfficerProfile() {
        showProgressDialog(true);
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), mEdOfficerName.getText().toString());
        ApiHelper.execute(apiService.postOfficerProfile(
                mSharedPreferenceHelper.getUserId(), name,
                getMultiPartImage(), Util.getTrackingInfo(this)),
                this, Constants.CODES.POST_PROFILE);
    }

    private MultipartBody.Part getMultiPartImage() {
        // Stays null when nothing was picked; otherwise the form part is named "avatar" and
        // carries the file's name.
        MultipartBody.Part multiPartBody = null;
        if (mImagesPathList.size() > 0) {
            File file = new File(Util.getAbsolutePathImageUri(this, mImagesPathList.get(0)));
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            multiPartBody = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        }
        return multiPartBody;
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // Save sends the name plus, if a picture was picked earlier on this screen, that picture
        // again.
        if (viewID == R.id.id_tv_save_profile) {
            if (validateInput()) {
                saveOfficerProfile();
            } else {
                // An empty name shows an inline error on the field and sends no request.
                mEdOfficerName.setError(getString(R.string.text_error_enter_your_name));
            }
        } else if (viewID == R.id.id_edit_im_officer_dp || viewID == R.id.id_im_officer_dp) {
            intializePhotoPicker();
        }
    }

    private void intializePhotoPicker() {
        // Min and max count of 1 limit the picker to exactly one image.
        FishBun.with(ProfileScreenActivity.this)
                .MultiPageMode()
                .setMinCount(1)
                .setMaxCount(1)
                .setActionBarColor(Color.parseColor("#19B5FE"), Color.parseColor("#22A7F0"), false)
                .startAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data and arrive with request code 27 are handled; the picked
        // URIs come from the "intent_path" extra.
        if (data != null && 27 == requestCode) {
            mImagesPathList = data.getParcelableArrayListExtra("intent_path");
            // Stays visible until the tag 110 reply or failure hides it.
            progressBar.setVisibility(View.VISIBLE);
            // The picked image is previewed locally before the upload finishes.
            Picasso.with(this)
                    .load(mImagesPathList.get(0))
                    .placeholder(R.drawable.ic_profile_dark)   // optional
                    .error(R.drawable.ic_profile_dark)      // optional
                    .transform(new CircleTransform())
                    .into(mImOfficer);
            // Uploads at once, reading the list just assigned above.
            saveOfficerDisplayPicture();
        }
    }

    private void saveOfficerDisplayPicture() {
        ApiService apiService = ApiHelper.getClient().create(ApiService.class);
        ApiHelper.execute(apiService.postOfficerDisplayPicture(mSharedPreferenceHelper.getUserId()
                , getMultiPartImage(), Util.getTrackingInfo(this)),
                this, Constants.CODES.POST_PROFILE_PICTURE);
    }

    @Override
    public void onSuccess(int responseCode, Response<Object> response, int requestCode) {
        // The progress dialog is hidden for both request codes; the progress bar only for the
        // picture upload.
        showProgressDialog(false);
        try {
            if (requestCode == Constants.CODES.POST_PROFILE) {
                parseJson(Util.toJsonString(response));
            } else if (requestCode == Constants.CODES.POST_PROFILE_PICTURE) {
                progressBar.setVisibility(View.GONE);
                parseJson(Util.toJsonString(response));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onError(int responseCode, Response<Object> error, int requestCode) {
        showProgressDialog(false);
        if (requestCode == Constants.CODES.POST_PROFILE_PICTURE)
            progressBar.setVisibility(View.GONE);
        showToast(getString(R.string.text_network_error));
        // The HTTP error message is wrapped in an exception so it can be logged.
        Crashlytics.logException(new Exception(error.message()));
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        showProgressDialog(false);
        if (requestCode == Constants.CODES.POST_PROFILE_PICTURE)
            progressBar.setVisibility(View.GONE);
        showToast(getString(R.string.text_network_error));
        Crashlytics.logException(throwable);
    }

    /**
     * Expects an object like {"success":{"officer":{...}}}; if either key is absent nothing is
     * saved and no toast appears, and a missing "name" throws JSONException, which onSuccess
     * catches.
     */
    private void parseJson(String jsonString) throws JSONException {
        JSONObject jsonObjectSuccess = new JSONObject(jsonString);
        if (jsonObjectSuccess.has("success")) {
            JSONObject jsonObjectSuccessData = jsonObjectSuccess
                    .getJSONObject("success");
            if (jsonObjectSuccessData.has("officer")) {
                JSONObject jsonObjectOfficer = jsonObjectSuccessData.getJSONObject("officer");
                mSharedPreferenceHelper.saveUserName(jsonObjectOfficer.getString("name"));
                // The avatar is optional and is only stored when the reply includes it.
                if (jsonObjectOfficer.has("avatar")) {
                    mSharedPreferenceHelper.saveUserDisplayPicture(jsonObjectOfficer.getString("avatar"));
                }
                // Saved after the server's name, so the stored name ends up as the text in the
                // field.
                mSharedPreferenceHelper.saveUserName(mEdOfficerName.getText().toString());
                showToast(getString(R.string.text_successfully_update));
                // Global flag set for other screens to read and reload the profile data.
                Constants.IS_REFRESH_REQUIRED = true;
            }
        }
    }
}
