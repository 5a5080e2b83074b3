/*
 * Static helpers used across the app's screens. They read settings from SharedPreferenceHelper
 * (language, location, translated names), reformat strings and timestamps, size card layouts from
 * screen density, and gather device details into a tracking map. constructDiemensions writes
 * density-based card sizes into the shared static fields of Constants. setCardDimensions then
 * reads CARD_LEFT_RIGHT_MARGIN from there, so the sizes depend on constructDiemensions having run
 * first. Several helpers fall back to an empty string or 0 and log to Crashlytics instead of
 * throwing.
 */
package com.velnotix.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.velnotix.R;
import com.velnotix.Velnotix;
import com.velnotix.model.Translation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

public class Util {

    public static boolean isStringNotEmpty(String param) {
        // Returns false for null and for "", but true for whitespace such as " ".
        return param != null && !param.isEmpty();
    }

    public static void setLocaleSettings(Context context, String language) {

        // Below API 17 this does nothing and the app keeps the device locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Lowercases the code before building the Locale, so "EN" and "en" both select
            // English.
            conf.setLocale(new Locale(language.toLowerCase()));
            // updateConfiguration changes this Resources object in place, so strings loaded
            // through it afterwards come from the new locale.
            res.updateConfiguration(conf, dm);
        }
    }

    public static void setCardDimensions(View layout, int width, int height, int margin, boolean isGrid, boolean isLastItem) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

        // A grid card gets left and top margins of margin, no right margin, and a fixed bottom
        // margin of 50 pixels.
        if (isGrid)
            layoutParams.setMargins(margin, margin, 0, 50);
        else {
            // A list card takes its left margin from Constants.CARD_LEFT_RIGHT_MARGIN. Only the
            // last card also gets that right margin, which leaves space after the final item.
            if (!isLastItem)
                layoutParams.setMargins(Constants.CARD_LEFT_RIGHT_MARGIN, margin, 0, margin);
            else
                layoutParams.setMargins(Constants.CARD_LEFT_RIGHT_MARGIN, margin, Constants.CARD_LEFT_RIGHT_MARGIN, margin);
        }

        layout.setLayoutParams(layoutParams);
    }

    public static String toJsonString(Response<Object> response) {
        // Gson turns the body into JSON text, and a null body becomes the string "null".
        return new Gson().toJson(response.body());
    }

    public static String getLocaleText(Context context, Translation translation) {
        String languaguePref = SharedPreferenceHelper.getInstance(context).getSelectedLangSelection();

        // Any selected language other than the English code returns the Telugu text.
        if (languaguePref.equalsIgnoreCase(Constants.ENGLISH_LANGUAGE_CODE))
            return translation.getEn();
        else
            return translation.getTe();
    }

    public static String geFormattedTime(final String timeStamp) {
        // Both formats use the default locale. The source pattern expects a 24-hour timestamp such
        // as "yyyy-MM-dd HH:mm:ss" with no zone, so it is read in the device time zone.
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfDest = new SimpleDateFormat("EE, MMM dd, yyyy");
        Date date = null;
        String strDate = null;
        try {
            date = sdfSource.parse(timeStamp);
            strDate = sdfDest.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Crashlytics.logException(new Exception(e));
            // Text that cannot be parsed is returned unchanged, so callers always get a
            // displayable string.
            return timeStamp;
        }
        long curTime = Calendar.getInstance().getTimeInMillis();
        long inputTime = date.getTime();
        // Passing 0 as the minimum resolution lets the span be as short as seconds. A time two
        // hours ago yields "2 hours ago", and the full result reads like "2 hours ago (Mon, Jan
        // 06, …)".
        CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(inputTime, curTime, 0L, DateUtils.FORMAT_ABBREV_TIME);

        return timeAgo + " (" + strDate + ")";

    }

    public static void hideKeyboard(@NonNull final View view, @NonNull Context context) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Passing flags of 0 hides the keyboard for the view's window whether it was
                // opened explicitly or implicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void constructDiemensions(Context context) {


        // densityDpi is an int widened to float, so the comparisons below use whole dpi values.
        float dpi = context.getResources().getDisplayMetrics().densityDpi;

        // Buckets by density: 240–319 dpi is high, 320–479 is extra-high, 480 and up is
        // extra-extra-high, 160–239 is medium, and anything lower is low. For example, 420 dpi
        // lands in the extra-high branch and sets CARD_WIDTH to 330.
        if (dpi >= DisplayMetrics.DENSITY_HIGH && dpi < DisplayMetrics.DENSITY_XHIGH) {
            Timber.d("H");
            Constants.CARD_WIDTH = 220;
            Constants.CARD_LEFT_RIGHT_MARGIN = 20;
            Constants.CARD_TOP_BOTTOM_MARGIN = 4;
            Constants.HEADER_BOTTOM_MARGIN = 50;
        } else if (dpi >= DisplayMetrics.DENSITY_XHIGH && dpi < DisplayMetrics.DENSITY_XXHIGH) {
            Timber.d("XH");
            Constants.CARD_WIDTH = 330;
            Constants.CARD_LEFT_RIGHT_MARGIN = 30;
            Constants.CARD_TOP_BOTTOM_MARGIN = 7;
            Constants.HEADER_BOTTOM_MARGIN = 60;
        } else if (dpi >= DisplayMetrics.DENSITY_XXHIGH) {
            Timber.d("XXH");
            Constants.CARD_WIDTH = 500;
            Constants.CARD_LEFT_RIGHT_MARGIN = 60;
            Constants.CARD_TOP_BOTTOM_MARGIN = 10;
            Constants.HEADER_BOTTOM_MARGIN = 70;
        } else if (dpi >= DisplayMetrics.DENSITY_MEDIUM) {
            Timber.d("MEDIUM");
            Constants.CARD_WIDTH = 200;
            Constants.CARD_LEFT_RIGHT_MARGIN = 10;
            Constants.CARD_TOP_BOTTOM_MARGIN = 3;
            Constants.HEADER_BOTTOM_MARGIN = 20;
        } else {
            Timber.d("LOW");
            Constants.CARD_WIDTH = 100;
            Constants.CARD_LEFT_RIGHT_MARGIN = 5;
            Constants.CARD_TOP_BOTTOM_MARGIN = 2;
            Constants.HEADER_BOTTOM_MARGIN = 30;
        }


    }

    // Resolves the file path behind a content URI
    public static String getAbsolutePathImageUri(@NonNull Context context, @NonNull Uri contentUri) {
        Cursor cursor = null;

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Only the DATA column is requested, which holds the file path stored by the media
            // provider.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor != null ? cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA) : 0;

            if (cursor == null || !cursor.moveToFirst())
                return contentUri.getPath();
            return cursor.getString(column_index);
        } finally {
            // The finally block closes the cursor on every path, including the early return and a
            // throwing getColumnIndexOrThrow.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getAbsolutePathVideoUri(@NonNull Context context, @NonNull Uri contentUri) {
        Cursor cursor = null;

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Both DATA constants name the same MediaColumns column, so the index lookup finds the
            // column requested in the projection.
            int column_index = cursor != null ? cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA) : 0;

            if (cursor == null || !cursor.moveToFirst())
                return contentUri.getPath();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by dpi over the 160-dpi baseline. For example, 10 dp at 480 dpi gives 10 × 3 = 30
        // pixels.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int getDominantColor(Bitmap bitmap) {
        // Filtered scaling down to one pixel blends the image's colors, so that pixel approximates
        // the average color, not the most frequent one.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }


    public static String getVillageName(Context context) {

        String villageName = "";

        try {


            // The stored translation is a JSON object keyed by language code, for example {"en":
            // …, "te": …}.
            JSONObject jsonObject = new JSONObject(SharedPreferenceHelper.getInstance(context).getVillageNameTranslation());
            String languaguePref = SharedPreferenceHelper.getInstance(context).getSelectedLangSelection();
            if (languaguePref.equalsIgnoreCase(Constants.ENGLISH_LANGUAGE_CODE)) {
                villageName = jsonObject.getString(Constants.ENGLISH_LANGUAGE_CODE);
            } else {
                villageName = jsonObject.getString(Constants.TELUGU_LANGUAGE_CODE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Exception(e));
        }

        return villageName;
    }


    public static String getMandalName(Context context) {

        String mandalName = "";
        try {


            JSONObject jsonObject = new JSONObject(SharedPreferenceHelper.getInstance(context).getMandalNameTranslation());
            String languaguePref = SharedPreferenceHelper.getInstance(context).getSelectedLangSelection();
            // Same lookup as getVillageName, applied to the stored mandal translation.
            if (languaguePref.equalsIgnoreCase(Constants.ENGLISH_LANGUAGE_CODE)) {
                mandalName = jsonObject.getString(Constants.ENGLISH_LANGUAGE_CODE);
            } else {
                mandalName = jsonObject.getString(Constants.TELUGU_LANGUAGE_CODE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Exception(e));
        }

        return mandalName;
    }

    public static String getCapitalizedStatus(String mStatus) {

        // Spaces take priority over hyphens. "in progress" becomes "In Progress",
        // "pending-verification" becomes "Pending-Verification", but "in re-check" becomes "In
        // Re-check" because hyphens are not split once a space is found.
        if (mStatus.contains(" ")) {
            String mTempStatus[] = mStatus.split(" ");

            StringBuilder capitalizedStatus = new StringBuilder();
            for (int i = 0; i < mTempStatus.length; i++) {
                if (i == 0) {
                    // Only the first letter of each word is uppercased and the rest is kept as is.
                    // Each word must be non-empty, or substring(0, 1) throws.
                    capitalizedStatus.append(mTempStatus[i].substring(0, 1).toUpperCase() + mTempStatus[i].substring(1));
                } else {
                    capitalizedStatus.append(" ").append(mTempStatus[i].substring(0, 1).toUpperCase()).append(mTempStatus[i].substring(1));
                }
            }
            return capitalizedStatus.toString();
        } else {

            if (mStatus.contains("-")) {
                String mTempStatus[] = mStatus.split("-");

                StringBuilder capitalizedStatus = new StringBuilder();
                for (int i = 0; i < mTempStatus.length; i++) {
                    if (i == 0) {
                        capitalizedStatus.append(mTempStatus[i].substring(0, 1).toUpperCase() + mTempStatus[i].substring(1));
                    } else {
                        capitalizedStatus.append("-").append(mTempStatus[i].substring(0, 1).toUpperCase()).append(mTempStatus[i].substring(1));
                    }
                }
                return capitalizedStatus.toString();
            } else
                return mStatus.substring(0, 1).toUpperCase() + mStatus.substring(1);
        }
    }


    public static void setStatusBackgroundColor(View tvStatus, String status, Context mContext) {
        // Matching is case-insensitive and the literal comes first, so a null or unknown status
        // falls through to light gray.
        if ("open".equalsIgnoreCase(status)) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else if ("in progress".equalsIgnoreCase(status)) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        } else if ("resolved".equalsIgnoreCase(status)) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        } else if ("cannot be resolved".equalsIgnoreCase(status)) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        } else if ("rejected".equalsIgnoreCase(status)) {
            // "rejected" shares red with "cannot be resolved", and "reassigned" below shares
            // orange with "escalated".
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        } else if ("escalated".equalsIgnoreCase(status)) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
        } else if ("pending verification".equalsIgnoreCase(status)) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.thickGreen));
        } else if ("reassigned".equalsIgnoreCase(status)) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
        } else {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.lightGray));
        }
    }

    public static int colorShade(final int color, float factor) {
        final int a = Color.alpha(color);
        // Each channel is scaled and rounded, and values above 255 are capped. With a red of 200,
        // a factor of 1.5 gives 255 and a factor of 0.5 gives 100. Alpha is never changed.
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    public static String getDeviceInfo() {

        String deviceName = Build.MODEL;

        String deviceManufacturer = Build.MANUFACTURER;

        String latitude = "";
        String longitude = "";

        // The coordinates are always empty here, so the result has the form
        // "?model&manufacturer&&", with longitude placed before latitude.
        return "?" + deviceName + "&" + deviceManufacturer + "&" + longitude + "&" + latitude;
    }

    public static int getLocaleSpandhanaLogo(Context context){
        String languaguePref = SharedPreferenceHelper.getInstance(context).getSelectedLangSelection();

        if (languaguePref.equalsIgnoreCase(Constants.ENGLISH_LANGUAGE_CODE))
            return R.drawable.spandana_en;
        else
            return R.drawable.spandana_te;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersion(final Context context) {
        String appVer = "";
        try {
            // Reads the version from a string resource, not from the package info. It returns ""
            // if a null context makes the lookup fail.
            appVer = context.getResources().getString(R.string.app_ver);
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
        return appVer;
    }

    public static String getOperatingSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLatitude(final Context context) {
        String fullLatLongText = SharedPreferenceHelper.getInstance(context).getUserLocation();
        // The stored location has the form "latitude~longitude", so "12.5~45.25" yields "12.5". A
        // value of length 0 or 1 yields "".
        return fullLatLongText.length() > 1 ? fullLatLongText.split("~")[0] : "";
    }

    public static String getLongitude(final Context context) {
        final String fullLatLongText = SharedPreferenceHelper.getInstance(context).getUserLocation();
        // Takes the part after "~", so "12.5~45.25" yields "45.25". A stored value without "~"
        // throws here.
        return fullLatLongText.length() > 1 ? fullLatLongText.split("~")[1] : "";
    }

    public static Map<String, Object> getTrackingInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Values are read through the application context from Velnotix.getAppContext, not
            // through the context passed in.
            final Context appContext = Velnotix.getAppContext();
            map.put("latitude", Util.getLatitude(appContext));
            map.put("longitude", Util.getLongitude(appContext));
            map.put("deviceModel", Util.getDeviceModel());
            map.put("deviceManufacturer", Util.getDeviceManufacturer());
            map.put("appVer", Util.getAppVersion(appContext));
            map.put("osVer", Util.getOperatingSystemVersion());
            map.put("density", Util.getDensityOfDevice(appContext));
        } catch (Exception ex) {
            // An exception from any helper stops the filling early. The map is still returned with
            // the keys added before the failure.
            Crashlytics.logException(ex);
        }
        return map;
    }

    private static Integer getDensityOfDevice(final Context context) {
        Integer density = 0;
        try {
            // The int is boxed into an Integer, and the result stays 0 if the lookup throws a
            // NullPointerException.
            density = context.getResources().getDisplayMetrics().densityDpi;
        } catch (NullPointerException e) {
        }
        return density;
    }

}
