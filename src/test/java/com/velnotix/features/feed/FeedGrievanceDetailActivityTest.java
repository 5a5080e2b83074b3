/*
 * Tests the grievance detail screen reached from the feed, run against TestSupport's MockWebServer
 * with user id 7 saved before each test. open enqueues one grievance reply, builds the activity
 * and waits until the user-details layout shows. That layout is used as the sign that the reply
 * has been bound. One test arrives through a feed row click and checks the request path and
 * displayed fields. The other builds the intent directly and checks how each feedback value sets
 * the feedback card, its text and its icon.
 */
package com.velnotix.features.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FeedGrievanceDetailActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId("7");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The grievance as getGrievanceInfo answers it; feedback is a JSON member or "". */
    private static String grievance(String feedback) {
        // English and Telugu get the same text, so the asserted strings do not depend on which
        // translation is shown.
        String tr = "\"translation\":{\"en\":\"%s\",\"te\":\"%s\"}";
        // feedback is spliced in between comment and escalation_actions, so a non-empty argument
        // must end with a comma. Passing "" leaves the member out entirely.
        return "{\"id\":42,\"status\":\"resolved\",\"created_at\":\"2024-05-01 10:00:00\",\"comment\":\"No water\","
                + feedback + "\"escalation_actions\":[{\"status\":\"resolved\",\"comment\":\"Fixed\","
                + "\"created_at\":\"2024-05-02 10:00:00\",\"grievance_escalation\":{\"officer\":{\"name\":\"Asha\","
                + "\"designation\":\"MRO\"}}}],\"current_escalation\":{\"resolution_deadline\":\"2024-06-01\","
                + "\"officer_name\":\"Asha\",\"officer_id\":9,\"officer_designation\":\"MRO\"},"
                + "\"category\":{\"image\":\"c.png\"," + String.format(tr, "Water", "Water") + "},"
                + "\"village\":{" + String.format(tr, "Rampur", "Rampur") + ",\"mandal\":{"
                + String.format(tr, "Kondapur", "Kondapur") + "}},\"grievance_types\":[{\"id\":1,"
                + String.format(tr, "Pump broken", "Pump broken") + "}],\"attachments\":[],\"updates\":[{\"heading\":"
                + "\"Visited\",\"body\":\"Site visited\",\"created_at\":\"2024-05-02 10:00:00\"}],"
                + "\"user\":{\"name\":\"Ravi\",\"mobile\":\"9000000002\"}}";
    }

    private FeedGrievanceDetailActivity open(Intent intent, String reply) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        FeedGrievanceDetailActivity activity = Robolectric.buildActivity(FeedGrievanceDetailActivity.class, intent)
                .setup().get();
        // Fails after TestSupport's five-second limit if the reply is never shown.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.id_layout_user_details).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(FeedGrievanceDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feedRowOpensDetailOfSignedInOfficerWithFeedback() throws Exception {
        // The feed screen sends two requests: the first gets one row for grievance 42, the second
        // an empty list. The wait below needs both counted before clicking.
        server.enqueue(new MockResponse().setBody("{\"data\":[" + FeedScreenActivityTest.row(42) + "]}"));
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        FeedScreenActivity feed = Robolectric.buildActivity(FeedScreenActivity.class).setup().get();
        RecyclerView list = feed.findViewById(R.id.id_rcv_feed);
        TestSupport.idleUntil(() -> list.getChildCount() > 0 && server.getRequestCount() == 2);
        // Removes the feed's two recorded requests, so the takeRequest inside the next assertion
        // returns the detail request.
        server.takeRequest();
        server.takeRequest();
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(FeedGrievanceDetailActivity.class.getName(), intent.getComponent().getClassName());

        FeedGrievanceDetailActivity activity = open(intent, grievance("\"feedback\":1,"));
        // The query string is stripped so only the path is compared. The 7 comes from the user id
        // saved in setUp.
        assertEquals("/api/officers/7/grievances/42", server.takeRequest().getPath().replaceAll("\\?.*", ""));
        assertEquals("Resolved", text(activity, R.id.id_tv_current_status));
        // The officer name comes from the escalation action's officer, and the raw status
        // "resolved" is shown capitalised.
        assertEquals("Asha marked status as: Resolved", text(activity, R.id.id_tv_action_status));
        assertEquals("\"No water\"", text(activity, R.id.id_tv_grievance_message));
        assertEquals("Asha", text(activity, R.id.id_tv_manager_name));
        assertEquals("Visited", text(activity, R.id.id_tv_update_header));
        assertEquals("Ravi", text(activity, R.id.id_tv_reporter_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_card_feedback).getVisibility());
        assertEquals(activity.getString(R.string.text_user_satisfied), text(activity, R.id.id_tv_user_feedback_text));
    }

    @Test
    public void feedbackTwoIsThumbDownOtherIsThumbUpNoneHidesCard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedGrievanceDetailActivity.class)
                .putExtra(Constants.OFFICER_ID, 9).putExtra(Constants.GRIEVANCE_ID, 42);
        // Each pair is a feedback value and the string resource name it should show. 2 maps to not
        // satisfied with a thumb-down icon, 0 to satisfied with a thumb-up.
        String[][] cases = {{"2", "text_user_not_satisfied"}, {"0", "text_user_satisfied"}};
        for (String[] c : cases) {
            // The same intent is reused, but each pass enqueues a fresh reply and builds a new
            // activity, so nothing carries over between cases.
            FeedGrievanceDetailActivity activity = open(intent, grievance("\"feedback\":" + c[0] + ","));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.id_card_feedback).getVisibility());
            // Resolves the resource name from the case table to its id at runtime.
            int textId = activity.getResources().getIdentifier(c[1], "string", activity.getPackageName());
            assertEquals(activity.getString(textId), text(activity, R.id.id_tv_user_feedback_text));
            // Robolectric's shadow drawable records which resource the icon was created from. This
            // tells thumb-up from thumb-down without comparing bitmaps.
            assertEquals(c[0].equals("2") ? R.drawable.ic_thumb_down : R.drawable.ic_thumb_up, shadowOf(
                    ((ImageView) activity.findViewById(R.id.id_im_feedback_icon)).getDrawable()).getCreatedFromResId());
        }
        // With no feedback member in the reply, the card is hidden.
        FeedGrievanceDetailActivity activity = open(intent, grievance(""));
        assertEquals(View.GONE, activity.findViewById(R.id.id_card_feedback).getVisibility());
    }
}
