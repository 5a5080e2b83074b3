/*
 * Stand-in for the FishBun image picker, which no reachable registry serves. startAlbum() opens
 * the device's own image picker through PickerActivity and hands the pick back to the calling
 * activity's onActivityResult with request code 27, RESULT_OK and the picked image Uris as a
 * parcelable list under "intent_path", as the real picker does. Counts and colours are kept only
 * as far as the device picker can use them.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class FishBun {

    public static final int ALBUM_REQUEST_CODE = 27;
    public static final String INTENT_PATH = "intent_path";
    private static final int DEVICE_PICKER_REQUEST_CODE = 1;

    private final Activity activity;
    private int maxCount = 1;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBun MultiPageMode() {
        return this;
    }

    public FishBun setMinCount(int minCount) {
        return this;
    }

    public FishBun setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FishBun setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        return this;
    }

    public void startAlbum() {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1), ALBUM_REQUEST_CODE);
    }

    /**
     * Opens the device's image picker and returns its pick under "intent_path".
     */
    public static class PickerActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)),
                        DEVICE_PICKER_REQUEST_CODE);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            ArrayList<Uri> picked = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++)
                        picked.add(data.getClipData().getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    picked.add(data.getData());
                }
            }
            if (picked.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(INTENT_PATH, picked));
            }
            finish();
        }
    }
}
