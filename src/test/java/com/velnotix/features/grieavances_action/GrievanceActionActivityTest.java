/*
 * Exercises GrievanceActionActivity, where an officer picks a status for an escalation, writes a
 * comment, attaches a photo and posts the action. Tests open it through the detail screen's
 * continue row or directly with intent extras, drive its radio buttons, comment dialog and photo
 * picker, then read the multipart POST recorded by the MockWebServer along with the activity's
 * finishing state, toast and result code. The static Constants.IS_REFRESH_REQUIRED flag outlives
 * each test, so setUp resets it first.
 */
package com.velnotix.features.grieavances_action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import android.content.Intent;


import android.net.Uri;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.features.action_acknowledgement.AcknowledgementActivity;
import com.velnotix.features.grievance_details.GrievanceDetailActivityTest;
import com.velnotix.features.grievance_details.activities.GrievanceDetailActivity;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;
import com.sangcomz.fishbun.FishBun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GrievanceActionActivityTest {

    /**
     * A reply carrying a success object counts as a recorded action; the last test shows a reply
     * without one does not.
     */
    private static final String SUCCESS = "{\"success\":{\"message\":\"Action recorded\"}}";
    private MockWebServer server;


    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId("17");
        // A successful post sets this flag to true, which the first test asserts, so it must start
        // false.
        Constants.IS_REFRESH_REQUIRED = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static GrievanceActionActivity open(int level) {
        // Grievance 42, officer 17 and escalation 5 lead to the POST path
        // /api/officers/17/escalations/5/actions; level picks the radio group shown.
        return Robolectric.buildActivity(GrievanceActionActivity.class, new Intent().putExtra(Constants.GRIEVANCE_ID, 42)
                .putExtra(Constants.OFFICER_ID, 17).putExtra(Constants.ESCALATION_ID, 5).putExtra(Constants.LEVEL, level)).setup().get();
    }

    private static String part(String body, String name) {
        // Finds the multipart part named name, skips its headers up to the blank line and captures
        // up to the next CRLF, so only the value's first line comes back; null when no part has
        // that name. DOTALL lets .*? cross header lines, and non-greedy matching stops at the
        // first blank line.
        Matcher m = Pattern.compile("name=\"" + name + "\".*?\r\n\r\n(.*?)\r\n", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static int visible(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void takeActionPostsCommentStatusAndPhotoThenAcknowledges() throws Exception {
        GrievanceDetailActivity detail = GrievanceDetailActivityTest.open(server, GrievanceDetailActivityTest.fromCard(), 17, true);
        // Takes the detail GET off the record so the next takeRequest returns the action POST.
        server.takeRequest();
        detail.findViewById(R.id.id_layout_continue).performClick();
        Intent toAction = shadowOf(detail).getNextStartedActivity();
        // Built from the exact intent the detail screen started, so its extras come from the
        // detail reply.
        GrievanceActionActivity action = Robolectric.buildActivity(GrievanceActionActivity.class, toAction).setup().get();
        action.findViewById(R.id.id_rb_resolved).performClick();

        action.findViewById(R.id.id_layout_write_comment).performClick();
        // The comment editor is added as a DialogFragment; waiting lets its transaction run before
        // its view is read.
        TestSupport.idleUntil(() -> !action.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment editor = (DialogFragment) action.getSupportFragmentManager().getFragments().get(0);
        ((EditText) editor.getView().findViewById(R.id.id_ed_issue_message)).setText("Filled the potholes");
        editor.getView().findViewById(R.id.id_tv_save).performClick();
        TestSupport.idleUntil(() -> visible(action, R.id.id_im_message_selected) == View.VISIBLE);

        File photo = File.createTempFile("pothole", ".jpg");
        Files.write(photo.toPath(), "JPEG-BYTES".getBytes());
        // TestSupport.Gallery gets the temp file's path and is registered for the media authority,
        // so the content URI returned below resolves through it.
        TestSupport.Gallery.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(TestSupport.Gallery.class, "media");
        action.findViewById(R.id.id_layout_attach_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(action).getNextStartedActivityForResult();
        assertEquals(FishBun.PickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is FishBun's activity, started for result with request code 27; its result
        // hands back the picked URIs under intent_path.
        assertEquals(27, picker.requestCode);
        shadowOf(action).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path",
                new ArrayList<>(Collections.singletonList(Uri.parse("content://media/external/images/media/7")))));
        assertEquals(View.VISIBLE, visible(action, R.id.id_im_photo_selected));

        server.enqueue(new MockResponse().setBody(SUCCESS));
        action.findViewById(R.id.id_tv_report).performClick();
        // The activity finishes once the success reply is handled, so the POST has been sent by
        // then.
        TestSupport.idleUntil(action::isFinishing);
        okhttp3.mockwebserver.RecordedRequest post = server.takeRequest();
        assertEquals("/api/officers/17/escalations/5/actions", post.getRequestUrl().encodedPath());
        String body = post.getBody().readUtf8();
        assertEquals("Filled the potholes", part(body, "comment"));
        assertEquals("resolved", part(body, "status"));
        // The photo goes up as a file part named attachment carrying the temp file's name, with
        // its bytes as the part's content.
        assertTrue(body.contains("name=\"attachment\"; filename=\"" + photo.getName() + "\""));
        assertEquals("JPEG-BYTES", part(body, "attachment"));
        Intent ack = shadowOf(action).getNextStartedActivity();
        assertEquals(AcknowledgementActivity.class.getName(), ack.getComponent().getClassName());
        assertTrue(Constants.IS_REFRESH_REQUIRED);

        // The detail closes on the action screen's result; the acknowledgement closes itself after a second.
        shadowOf(detail).receiveResult(toAction, shadowOf(action).getResultCode(), null);
        assertTrue(detail.isFinishing());
        AcknowledgementActivity acknowledgement = Robolectric.buildActivity(AcknowledgementActivity.class, ack).setup().get();
        TestSupport.idleUntil(acknowledgement::isFinishing);
    }

    @Test
    public void commentWrittenAfterTheScreenIsRecreatedReachesIt() throws Exception {
        // Only LEVEL is passed, since this test never posts.
        ActivityController<GrievanceActionActivity> controller = Robolectric.buildActivity(GrievanceActionActivity.class,
                new Intent().putExtra(Constants.LEVEL, 1)).setup();
        controller.get().findViewById(R.id.id_layout_write_comment).performClick();
        TestSupport.idleUntil(() -> !controller.get().getSupportFragmentManager().getFragments().isEmpty());
        // Recreating restores the open dialog into the new instance; its save must reach that new
        // activity, whose message indicator is the one checked.
        GrievanceActionActivity action = controller.recreate().get();
        DialogFragment editor = (DialogFragment) action.getSupportFragmentManager().getFragments().get(0);
        ((EditText) editor.getView().findViewById(R.id.id_ed_issue_message)).setText("Seen");
        editor.getView().findViewById(R.id.id_tv_save).performClick();
        TestSupport.idleUntil(() -> visible(action, R.id.id_im_message_selected) == View.VISIBLE);
    }

    @Test
    public void levelChoosesTheRadioGroupAndEachOptionItsStatus() throws Exception {
        int[] groups = {R.id.id_rg_resolution_level_1, R.id.id_rg_resolution_level_2, R.id.id_rg_resolution_level_3};
        // Each case is a level, the radio button to click and the status string the POST must
        // carry.
        Object[][] cases = {{1, R.id.id_rb_in_progress, "in progress"}, {1, R.id.id_rb_resolved, "resolved"},
                {1, R.id.id_rb_cannt_be_solved, "cannot be resolved"}, {1, R.id.id_rb_rejected, "rejected"},
                {2, R.id.id_rb_authorize, "authorized"}, {2, R.id.id_rb_reassign, "re-assign"},
                {3, R.id.id_rb_close, "close"}, {3, R.id.id_rb_reassign_to_level_1, "re-assign to level 1"},
                {0, R.id.id_rb_reassign_to_level_2, "re-assign to level 2"}};
        for (Object[] c : cases) {
            int level = (Integer) c[0];
            GrievanceActionActivity action = open(level);
            // Levels 1 and 2 show the first and second groups; any other level, here 3 or 0, shows
            // the third.
            int shown = level == 1 ? 0 : level == 2 ? 1 : 2;
            for (int g = 0; g < 3; g++)
                assertEquals("level " + level, g == shown ? View.VISIBLE : View.GONE, visible(action, groups[g]));
            action.findViewById((Integer) c[1]).performClick();
            // Each case opens a fresh activity and queues its own reply; waiting for it to finish
            // keeps one case's request from reaching the next.
            server.enqueue(new MockResponse().setBody(SUCCESS));
            action.findViewById(R.id.id_tv_report).performClick();
            assertEquals(c[2], part(server.takeRequest().getBody().readUtf8(), "status"));
            TestSupport.idleUntil(action::isFinishing);
        }
    }

    @Test
    public void noOptionChosenToastsAndServerErrorCloses() throws Exception {
        GrievanceActionActivity action = open(2);
        // With no option chosen the report click only toasts, and no request is sent.
        action.findViewById(R.id.id_tv_report).performClick();
        assertEquals(action.getString(R.string.text_error_select_atleast_one_option), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        // A reply without success shows the form again.
        action.findViewById(R.id.id_rb_authorize).performClick();
        server.enqueue(new MockResponse().setBody("{}"));
        action.findViewById(R.id.id_tv_report).performClick();
        TestSupport.idleUntil(() -> visible(action, R.id.id_nsv) == View.VISIBLE);
        assertEquals(action.getString(R.string.text_generic_issue), ShadowToast.getTextOfLatestToast());

        // A 500 reply closes the screen with CLOSE_GRIEVANCE_DETAILS_CODE as its result, unlike
        // the reply without success above, which keeps it open.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        action.findViewById(R.id.id_tv_report).performClick();
        TestSupport.idleUntil(action::isFinishing);
        assertEquals(action.getString(R.string.text_generic_issue), ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.CLOSE_GRIEVANCE_DETAILS_CODE, shadowOf(action).getResultCode());
    }
}
