/*
 * Keeps user profile fields, the chosen language, location, cached mandal and village data, and
 * pop-up timing in one private SharedPreferences file. getInstance builds a single shared instance
 * on the first call and returns that same object on every later call. Each storing method opens a
 * fresh editor, puts its value and commits synchronously. The getters return a fixed default when
 * a key is absent: "" for strings, false for the Firebase status and 0 for the pop-up times.
 * logout removes every key in the file in one commit.
 */
package com.velnotix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public class SharedPreferenceHelper {

    private SharedPreferences mSharedPreferences;
    private static SharedPreferenceHelper mSharedPrefHelper;
    /**
     * Name of the file that holds every value. Using a different name would open an empty file and
     * leave earlier data unread.
     */
    private static final String APP_NAME = "nivedhana";

    /**
     * Holds only the editor of the most recent save. Each save replaces it before use, so no state
     * carries over between calls.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferenceHelper(Context mContext){
        mSharedPreferences = mContext.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the Context from the first call is used. Later arguments are never read, but a null on
     * the first call throws inside the constructor.
     */
    public static SharedPreferenceHelper getInstance(Context mContext){
        return (mSharedPrefHelper == null)
                ? mSharedPrefHelper = new SharedPreferenceHelper(mContext)
                : mSharedPrefHelper;
    }

    public void saveFirebaseIDStatus(boolean firebaseIDStatus) {

        editor = mSharedPreferences.edit();
        editor.putBoolean(Constants.FIRE_BASE_ID_STATUS, firebaseIDStatus);
        // commit writes to disk on the calling thread and returns true or false. That result is
        // not passed back to the caller.
        editor.commit();
    }

    public boolean getFirebaseIDStatus() {

        return mSharedPreferences.getBoolean(Constants.FIRE_BASE_ID_STATUS, false);
    }

    public void saveFirebaseID(String fireBaseDeviceToken) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.FIRE_BASE_ID, fireBaseDeviceToken);
        editor.commit();
    }

    public String getFirebaseID() {
        // A missing value comes back as "", not null, as with every string getter here, so callers
        // detect absence by emptiness.
        return mSharedPreferences.getString(Constants.FIRE_BASE_ID, "");
    }

    public void saveUserLocation(String userLocation) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.USER_LOCATION, userLocation);
        editor.commit();
    }

    public String getUserLocation() {
        return mSharedPreferences.getString(Constants.USER_LOCATION, "");
    }

    public void saveUserId(String userId) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.USER_ID, userId);
        editor.commit();
    }

    public String getUserId() {
        return mSharedPreferences.getString(Constants.USER_ID, "");
    }

    public void saveUserMobile(String userMobile) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.USER_MOBILE, userMobile);
        editor.commit();
    }

    public String getUserMobile() {
        return mSharedPreferences.getString(Constants.USER_MOBILE, "");
    }

    public void saveUserDisplayPicture(String displayPicture) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.AVATAR, displayPicture);
        editor.commit();
    }

    public String getUserDisplayPicture() {
        return mSharedPreferences.getString(Constants.AVATAR, "");
    }

    public void saveUserEmail(String userEmail) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.USER_EMAIL, userEmail);
        editor.commit();
    }

    public String getUserEmail() {
        return mSharedPreferences.getString(Constants.USER_EMAIL, "");
    }

    /**
     * Suppresses the lint warning that recommends apply over commit. Only this method carries the
     * annotation, although the other saves also commit.
     */
    @SuppressLint("ApplySharedPref")
    public void saveLanguageSelection(String lang) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.LANGUAGUE_SELECTED, lang);
        editor.commit();
    }

    public String getSelectedLangSelection() {
        return mSharedPreferences.getString(Constants.LANGUAGUE_SELECTED, "");
    }

    public void saveUserName(String userName) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.USER_NAME, userName);
        editor.commit();
    }

    public String getUserName() {
        return mSharedPreferences.getString(Constants.USER_NAME, "");
    }




    public void saveLandingInfo(String landingInfo) {
        editor = mSharedPreferences.edit();
        editor.putString(Constants.LANDING_INFO, landingInfo);
        editor.commit();
    }

    public String getSavedLandingInfo() {
        return mSharedPreferences.getString(Constants.LANDING_INFO, "");
    }

    public void saveMandalsAndVillages(JSONArray jsonArrayMandals) {

        editor = mSharedPreferences.edit();
        // Stores the array's JSON text. getSavedManadalsAndVillages returns that text unparsed, or
        // "" if nothing was saved. A null array throws here before anything is written.
        editor.putString(Constants.MANDALS_VILLAGES, jsonArrayMandals.toString());
        editor.commit();

    }

    public String getSavedManadalsAndVillages() {
        return mSharedPreferences.getString(Constants.MANDALS_VILLAGES, "");
    }

    public void saveVillageId(String villageId) {

        editor = mSharedPreferences.edit();
        editor.putString(Constants.VILLAGE_ID, villageId);
        editor.commit();
    }

    public String getVillageId() {
        return mSharedPreferences.getString(Constants.VILLAGE_ID, "");
    }


    public void saveVillageNameTranslation(String locationName) {

        editor = mSharedPreferences.edit();
        editor.putString(Constants.VILLAGE_NAME, locationName);
        editor.commit();

    }

    public String getVillageNameTranslation() {

        return mSharedPreferences.getString(Constants.VILLAGE_NAME, "");
    }

    public void saveMandalId(String s) {


    }

    public void saveMandalNameTranslation(String mandalNameTranslation) {

        editor = mSharedPreferences.edit();
        editor.putString(Constants.MANDAL_NAME, mandalNameTranslation);
        editor.commit();

    }

    public String getMandalNameTranslation() {

        return mSharedPreferences.getString(Constants.MANDAL_NAME, "");

    }

    /**
     * clear removes every key in the file, including the language choice and Firebase values, not
     * just user fields. The declared NullPointerException is unchecked and does not force callers
     * to catch it.
     */
    public void logout() throws NullPointerException {

        editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Both longs go into a single commit, so they are written together. For example, a call with
     * (300, 1000) makes getPopUpSnoozeTime return 300 and getPopUpShownTime return 1000.
     */
    public void savePopUpSnoozeTime(long popUpSnoozeTime, long visibledTime){

        editor = mSharedPreferences.edit();
        editor.putLong(Constants.POP_UP_SNOOZE_TIME, popUpSnoozeTime);
        editor.putLong(Constants.POP_VISIBLED_TIME, visibledTime);
        editor.commit();
    }

    public long getPopUpShownTime(){

        // Returns the second argument of the last savePopUpSnoozeTime call, or 0 if that method
        // has never run or logout has cleared it.
        return mSharedPreferences.getLong(Constants.POP_VISIBLED_TIME, 0);
    }


    public long getPopUpSnoozeTime() {

        return mSharedPreferences.getLong(Constants.POP_UP_SNOOZE_TIME, 0);
    }
}
