/*
 * Checks what tapping attachments on a grievance detail screen opens: the photo pager, the
 * officer's action attachment, audio playback and a video chooser. The detail screen is served by
 * TestSupport's MockWebServer through GrievanceDetailActivityTest's helpers, while a second
 * MockWebServer, media, only records image fetches. Each tapped intent is built into an
 * AttachmentsPreviewActivity, and the test checks the paths that media received or the intent
 * itself. tearDown puts the static media URL back.
 */
package com.velnotix.features.attachments_preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.features.grievance_details.GrievanceDetailActivityTest;
import com.velnotix.features.grievance_details.activities.GrievanceDetailActivity;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsPreviewActivityTest {

    /**
     * Saved when the test instance is created, so tearDown can restore the static after the test
     * swaps it.
     */
    private final String mediaUrl = Constants.BASE_MEDIA_URL;
    private MockWebServer server, media;

    @After
    public void tearDown() throws Exception {
        Constants.BASE_MEDIA_URL = mediaUrl;
        server.shutdown();
        media.shutdown();
    }

    /** Taps attachment i of the detail's list and opens the screen it starts. */
    private Intent tapAttachment(GrievanceDetailActivity detail, int i) {
        RecyclerView list = detail.findViewById(R.id.id_rcv_file_types);
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.id_im_content_type_icon).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Takes up to count requests, waiting at most five seconds for each. A timed-out wait adds
     * nothing, so the set comes out smaller and the caller's equality check fails. The set ignores
     * arrival order, so images fetched concurrently compare equal whichever comes first.
     */
    private Set<String> mediaRequests(int count) throws Exception {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < count; i++) {
            RecordedRequest request = media.takeRequest(5, TimeUnit.SECONDS);
            if (request != null) paths.add(request.getPath());
        }
        return paths;
    }

    @Test
    public void photosPageFromTheTappedOneAudioPlaysVideoGoesOut() throws Exception {
        server = TestSupport.startServer();
        media = new MockWebServer();
        // With fail-fast on and nothing enqueued, every request gets an immediate error reply.
        // Requests are still recorded for takeRequest, and no image load waits for a body.
        QueueDispatcher notFound = new QueueDispatcher();
        notFound.setFailFast(true);
        media.setDispatcher(notFound);
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId("17");
        GrievanceDetailActivity detail = GrievanceDetailActivityTest.open(server, GrievanceDetailActivityTest.fromCard(), 17, true);
        // Static shared across tests, which is why tearDown resets it from mediaUrl.
        Constants.BASE_MEDIA_URL = media.url("/").toString();

        // The second photo (third attachment) is tapped: the pager holds both photos and starts on it.
        ViewPager pager = Robolectric.buildActivity(AttachmentsPreviewActivity.class, tapAttachment(detail, 2)).setup().get()
                .findViewById(R.id.id_vp_photos);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(new HashSet<>(java.util.Arrays.asList("/imgcache/large/p1.jpg", "/uploads/photos/p2.jpg")), mediaRequests(2));

        // The officer's attachment on the last action opens there too.
        detail.findViewById(R.id.id_im_officer_attachment).performClick();
        Robolectric.buildActivity(AttachmentsPreviewActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        assertEquals(java.util.Collections.singleton("/imgcache/large/act.jpg"), mediaRequests(1));

        String audio = Constants.BASE_MEDIA_URL + "uploads/audios/a.mp3";
        // Robolectric's ShadowMediaPlayer only accepts data sources it has info for. This
        // registers the audio URL with a 3000 ms duration and zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AttachmentsPreviewActivity player = Robolectric.buildActivity(AttachmentsPreviewActivity.class, tapAttachment(detail, 1)).setup().get();
        TestSupport.idleUntil(() -> true);
        assertEquals(View.VISIBLE, player.findViewById(R.id.id_im_audio).getVisibility());
        // mMediaPlayer is private, so reflection is used to reach it and read its Robolectric
        // shadow.
        Field field = AttachmentsPreviewActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer shadow = shadowOf((MediaPlayer) field.get(player));
        assertEquals(DataSource.toDataSource(audio), shadow.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());

        // Attachment 3 is not previewed in-app. The click starts a chooser wrapping a view intent
        // with the video URL and a video MIME type.
        Intent chooser = tapAttachment(detail, 3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent video = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constants.BASE_MEDIA_URL + "uploads/videos/v.mp4", video.getDataString());
        assertEquals("video/*", video.getType());
    }
}
