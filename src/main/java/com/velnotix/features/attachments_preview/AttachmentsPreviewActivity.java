/*
 * Reads the media extras in onCreate and takes one of two paths: an audio clip shows the audio
 * icon and gets a MediaPlayer that starts once prepared, and anything else becomes a ViewPager of
 * photo URLs built by showPhotos. The player is the only state kept across the lifecycle, and
 * onDestroy releases it, so sound stops when the screen closes. Each photo URL joins the media
 * address, a folder chosen by the resized flag, and the file name. PhotosPagerAdapter loads each
 * page with Picasso when it is created. A failure during setup ends in a generic toast and a
 * Crashlytics report.
 */
package com.velnotix.features.attachments_preview;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.base.BaseActivity;
import com.velnotix.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows an attachment full size: photos page through the grievance's photos from the tapped one,
 * an audio clip is played. MEDIA_URL holds the file name of a photo, or the path of an audio clip
 * under the media address.
 */
public class AttachmentsPreviewActivity extends BaseActivity {

    /**
     * Null until playAudio runs, and only audio previews create one.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String mediaUrl = getIntent().getStringExtra(Constants.MEDIA_URL);
            // The constant is on the left, so a missing type extra (null) compares false and falls
            // to the photo branch.
            if (Constants.JSON_KEYS.AUDIO_VALUE.equalsIgnoreCase(getIntent().getStringExtra(Constants.MEDIA_TYPE))) {
                findViewById(R.id.id_im_audio).setVisibility(View.VISIBLE);
                // The audio extra is appended to the media address as it is, with no folder
                // inserted, unlike photos.
                playAudio(Constants.BASE_MEDIA_URL + mediaUrl);
            } else {
                showPhotos(mediaUrl);
            }
        } catch (Exception ex) {
            showToast(getString(R.string.text_generic_issue));
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_attachments_preview;
    }

    /**
     * With a list, its photos are shown from the tapped one on; without, the one photo, sized as
     * the "resized" extra says.
     */
    @SuppressWarnings("unchecked")
    private void showPhotos(String mediaUrl) {
        ArrayList<String> photoUrls = new ArrayList<>();
        int startPosition = 0;
        ArrayList<HashMap<String, String>> urlList =
                (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra(Constants.MEDIA_URL_LIST);
        // Without a list, only the single MEDIA_URL photo is shown and the pager starts at 0.
        if (urlList != null) {
            int tappedPosition = getIntent().getIntExtra(Constants.MEDIA_POSITION, 0);
            for (int i = 0; i < urlList.size(); i++) {
                // Non-photo entries are skipped, so positions in photoUrls differ from those in
                // urlList, and the tapped index is translated when its entry is added; e.g.
                // [audio, photo, photo] with tapped position 2 gives startPosition 1. If the
                // tapped entry is not a photo, startPosition stays 0.
                if (Constants.JSON_KEYS.PHOTO_VALUE.equalsIgnoreCase(urlList.get(i).get(Constants.JSON_KEYS.FILE_TYPE_KEY))) {
                    if (i == tappedPosition)
                        startPosition = photoUrls.size();
                    photoUrls.add(getPhotoUrl(urlList.get(i).get("file_url"), urlList.get(i).get(Constants.JSON_KEYS.RESIZED)));
                }
            }
        } else {
            photoUrls.add(getPhotoUrl(mediaUrl, getIntent().getStringExtra(Constants.JSON_KEYS.RESIZED)));
        }
        ViewPager viewPager = findViewById(R.id.id_vp_photos);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new PhotosPagerAdapter(photoUrls));
        // The position is set after the adapter, so the pager has pages to move to.
        viewPager.setCurrentItem(startPosition);
    }

    private String getPhotoUrl(String fileName, String resized) {
        // A resized value of "1" picks IMAGE_CACHED_LARGE, and any other value, null included,
        // picks UPDLOADS_PHOTOS; the string compare takes a null flag without throwing.
        return Constants.BASE_MEDIA_URL + ("1".equals(resized) ? Constants.IMAGE_CACHED_LARGE : Constants.UPDLOADS_PHOTOS) + fileName;
    }

    private void playAudio(String audioUrl) throws Exception {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setDataSource(audioUrl);
        // prepareAsync returns at once while the stream loads, and playback starts from the
        // prepared listener, so onCreate does not wait on the network.
        mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mMediaPlayer.prepareAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // release stops playback and frees the player's native resources.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private class PhotosPagerAdapter extends PagerAdapter {

        private final ArrayList<String> mPhotoUrls;

        PhotosPagerAdapter(ArrayList<String> photoUrls) {
            mPhotoUrls = photoUrls;
        }

        @Override
        public int getCount() {
            return mPhotoUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // The same icon shows while loading and when the load fails.
            Picasso.with(container.getContext())
                    .load(mPhotoUrls.get(position))
                    .placeholder(R.drawable.ic_image)
                    .error(R.drawable.ic_image)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
