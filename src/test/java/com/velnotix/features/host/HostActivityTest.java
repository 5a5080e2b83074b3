/*
 * Robolectric tests that drive HostActivity against a MockWebServer whose dispatcher answers by
 * path. Popup requests get whatever popupReply holds at that moment. Device-token posts have their
 * body captured into tokenBody. Requests for officer 7's pages return ten rows for page 1, four
 * for page 2 and none after that. Anything else gets a 404. Every path is logged in requests so
 * tests can count calls, and each test sets popupReply, snooze times or landing info before
 * building the activity, because the activity reads them as it starts.
 */
package com.velnotix.features.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.features.feed.FeedScreenActivity;
import com.velnotix.features.grievance_details.activities.GrievanceDetailActivity;
import com.velnotix.features.host.activities.HostActivity;
import com.velnotix.features.language_selection.LanguageSelectonActivity;
import com.velnotix.features.notifications.NotificationsActivity;
import com.velnotix.features.profile.ProfileScreenActivity;
import com.velnotix.features.stats.StatisticsActivity;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home (jobs 4, 5, 6): the escalations list, the popup and the drawer, against a MockWebServer
 * answering in the shapes HostActivity parses.
 */
@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    /**
     * Translation object with English and Telugu keys, reused for category, village and mandal, so
     * every place name reads "Venkatapuram" when the language is English.
     */
    private static final String TR = "{\"en\":\"Venkatapuram\",\"te\":\"వెంకటాపురం\"}";
    /**
     * Captures the page number from officer 7's escalation list path; the question mark is escaped
     * to match literally, and the dispatcher uses find(), so further query parameters after the
     * number do not stop a match.
     */
    private static final Pattern PAGE = Pattern.compile("/api/officers/7\\?page=(\\d+)");

    private MockWebServer server;
    private SharedPreferenceHelper prefs;
    /**
     * Copy-on-write because MockWebServer dispatches on its own thread while the test thread reads
     * and filters the list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because tests write it on the test thread and the dispatcher reads it on the server
     * thread; the default reply carries a null popup.
     */
    private volatile String popupReply = "{\"popup\":null}";
    /**
     * Stays null until a device-token request arrives, which is what the first test waits on.
     */
    private volatile String tokenBody;

    /** One page of officer 7's escalations: count rows with ids from first on; row 14 has no current escalation. */
    private static String page(int open, int first, int count) {
        StringBuilder rows = new StringBuilder();
        for (int id = first; id < first + count; id++) {
            // A comma goes before every row but the first, decided by whether the builder is still
            // empty; row 14 leaves out current_escalation entirely, and each grievance id is 100
            // plus the row id, e.g. row 1 gives 101 and row 14 gives 114.
            rows.append(rows.length() > 0 ? "," : "").append("{\"id\":").append(id)
                    .append(",\"officer_id\":7,\"is_active\":true,\"created_at\":\"2025-06-02 09:30:00\",\"grievance\":{\"id\":")
                    .append(100 + id).append(",\"status\":\"open\",").append(id == 14 ? "" : "\"current_escalation\":{\"officer_id\":7,"
                    + "\"officer_name\":\"Ravi\",\"officer_designation\":\"MO\",\"resolution_deadline\":\"2025-06-09\"},").append("\"category\":{\"translation\":" + TR
                    + "},\"village\":{\"translation\":" + TR + ",\"mandal\":{\"translation\":" + TR + "}},\"user\":{\"name\":\"Kavitha\"}}}");
        }
        // assigned_escalations is fixed at 14 whatever the row count; page(0, 1, 0), for example,
        // gives an empty data array with 14 assigned.
        return "{\"officer\":{\"id\":7,\"name\":\"Ravi\",\"assigned_escalations\":14,\"open_escalations\":" + open
                + ",\"grievances_escalations\":{\"data\":[" + rows + "]}}}";
    }

    /**
     * A null action makes the button JSON null, so the popup has no button; otherwise the button
     * is red with Open and Later labels, and every popup is closable with a snooze of 30, which
     * the activity stores as 30 minutes in milliseconds.
     */
    private static String popup(String action, boolean hidden) {
        String button = action == null ? "null" : "{\"continue\":{\"en\":\"Open\",\"te\":\"తెరవండి\"},\"cancel\":{\"en\":\"Later\","
                + "\"te\":\"తరువాత\"},\"color\":\"#FF0000\",\"action\":" + action + "}";
        return "{\"popup\":{\"heading\":{\"en\":\"Review week\",\"te\":\"వారం\"},\"description\":{\"en\":\"Clear them\",\"te\":\"చేయండి\"},"
                + "\"button\":" + button + ",\"can_be_closed\":true,\"snooze_time\":30,\"is_hidden\":" + hidden + "}}";
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Popup is checked first; a device-token post records its body and falls through to the
        // empty JSON reply, a page match returns rows, and any other path is a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requests.add(path);
                Matcher page = PAGE.matcher(path);
                if (path.contains("/popup?")) return new MockResponse().setBody(popupReply);
                // Reading the body consumes it, so it is read once here and only the stored copy
                // is inspected later.
                if (path.contains("/setDeviceToken?")) tokenBody = request.getBody().readUtf8();
                else if (page.find()) {
                    int n = Integer.parseInt(page.group(1));
                    // Page 1 gives ids 1 to 10 and page 2 gives ids 11 to 14; page 3 and beyond
                    // give no rows, which is what stops further paging at 14 rows.
                    return new MockResponse().setBody(n == 1 ? page(6, 1, 10) : n == 2 ? page(6, 11, 4) : page(6, 0, 0));
                } else return new MockResponse().setResponseCode(404).setBody("{}");
                return new MockResponse().setBody("{}");
            }
        });
        prefs = SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveUserId("7");
        prefs.saveLanguageSelection("en");
        prefs.saveFirebaseID("token-7");
        // Landing info with no rows, so by default home starts with an empty list until a test
        // overwrites it.
        prefs.saveLandingInfo(page(0, 1, 0));
        // The flag is static and other tests set it, so it is reset here to keep a leftover true
        // from forcing a reload on resume.
        Constants.IS_REFRESH_REQUIRED = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Substring match over every logged path, so "/popup?" counts all popup fetches and "?page=2"
     * counts all page-2 fetches.
     */
    private long count(String part) {
        return requests.stream().filter(p -> p.contains(part)).count();
    }

    /** The popup now showing; each earlier one has been closed by its button. */
    private AlertDialog popup() throws Exception {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The cast assumes the newest dialog is the popup, which holds as long as no other dialog
        // was opened after it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int logoOf(HostActivity host) {
        // The logo sits in the drawer's first header view; getCreatedFromResId gives the drawable
        // resource it was loaded from, so tests can compare it with R.drawable ids.
        ImageView logo = ((NavigationView) host.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.id_im_logo);
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsLandingInfoThenPagesAndRefreshesFromServer() throws Exception {
        // Landing info now holds page 1, so the list fills from preferences before any network
        // reply.
        prefs.saveLandingInfo(page(6, 1, 10));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        RecyclerView list = host.findViewById(R.id.id_rcv_grievance_escalations);
        assertEquals(10, list.getAdapter().getItemCount());
        // The count comes from assigned_escalations, 14, not from the 10 rows shown.
        assertEquals("Assigned: 14", ((TextView) host.findViewById(R.id.id_tv_assigned_count)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.id_tv_no_escalations).getVisibility());
        TestSupport.idleUntil(() -> tokenBody != null);
        // The saved token must appear as a quoted JSON string in the posted body.
        assertTrue(tokenBody.contains("\"token-7\""));

        // Row 0 is escalation 1 of officer 7 on grievance 101; the detail screen receives these as
        // int extras.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_escalation_card).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(GrievanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra(Constants.OFFICER_ID, 0));
        assertEquals(101, detail.getIntExtra(Constants.GRIEVANCE_ID, 0));
        assertEquals(1, detail.getIntExtra(Constants.ESCALATION_ID, 0));

        // A later page is appended through the same adapter.
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Scrolling to the tenth row is what triggers the page-2 request.
        list.scrollToPosition(9);
        // 10 landing rows plus the 4 rows of page 2 give 14.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 14);
        assertSame(first, list.getAdapter());
        // Exactly one page-2 request, so reaching the end did not fetch the same page twice.
        assertEquals(1, count("?page=2"));
        // A recycled card for a row without a current escalation shows and opens that row.
        list.scrollToPosition(13);
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(13) != null);
        View last = list.findViewHolderForAdapterPosition(13).itemView;
        assertEquals("#114", ((TextView) last.findViewById(R.id.id_tv_grievance_number)).getText().toString());
        last.findViewById(R.id.id_escalation_card).performClick();
        assertEquals(114, shadowOf(host).getNextStartedActivity().getIntExtra(Constants.GRIEVANCE_ID, 0));

        // Pull to refresh starts again from page 1 with a new adapter.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(host.findViewById(R.id.swiperefresh))).onRefresh();
        // The two asserts that follow show that the adapter now set is a fresh one holding page
        // 1's 10 rows, not the old one with 14.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotSame(first, list.getAdapter());
        // Refreshing also empties the saved landing info.
        assertEquals("", prefs.getSavedLandingInfo());
    }

    @Test
    public void resumeAfterAnActionReloadsPageOneEvenWithNoRowsYet() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity host = controller.get();
        RecyclerView list = host.findViewById(R.id.id_rcv_grievance_escalations);
        // The default landing info has no rows, so the empty message shows, the assigned count is
        // hidden and no adapter is set.
        assertEquals(View.VISIBLE, host.findViewById(R.id.id_tv_no_escalations).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.id_tv_assigned_count).getVisibility());
        assertNull(list.getAdapter());

        // Set as another screen would after an action; pausing and resuming makes the activity
        // reload page 1 and clear the flag.
        Constants.IS_REFRESH_REQUIRED = true;
        controller.pause().resume();
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertFalse(Constants.IS_REFRESH_REQUIRED);
        assertEquals(View.GONE, host.findViewById(R.id.id_tv_no_escalations).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.id_tv_assigned_count).getVisibility());

        // Reloading over rows already shown replaces them instead of adding page 1 again.
        RecyclerView.Adapter<?> first = list.getAdapter();
        Constants.IS_REFRESH_REQUIRED = true;
        controller.pause().resume();
        // Waits for a different adapter; 10 rows rather than 20 shows page 1 replaced the old rows
        // instead of being appended.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter() != first);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void popupShowsServerContentAndOpensTheGrievanceItNames() throws Exception {
        // A screen action naming grievance_details, with ref2 as the grievance id and ref3 as the
        // escalation id, both passed as strings.
        popupReply = popup("{\"type\":\"screen\",\"ref1\":\"grievance_details\",\"ref2\":\"12\",\"ref3\":\"20\"}", false);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        AlertDialog dialog = popup();
        assertEquals("Review week", ((TextView) dialog.findViewById(R.id.id_tv_heading)).getText().toString());
        assertEquals("Clear them", ((TextView) dialog.findViewById(R.id.id_tv_text_content)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.id_tv_cancel)).getText().toString());
        Button button = dialog.findViewById(R.id.id_btn);
        assertEquals("Open", button.getText().toString());
        // The button background takes the popup colour #FF0000, and its text is white.
        assertEquals(Color.RED, ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        // The snooze of 30 is stored as milliseconds: 30 × 60 × 1000 = 1,800,000.
        assertEquals(30 * 60 * 1000L, prefs.getPopUpSnoozeTime());

        button.performClick();
        assertFalse(dialog.isShowing());
        Intent detail = shadowOf(host).getNextStartedActivity();
        // Unlike the list card's int extras, the popup passes its ids as strings and marks the
        // source screen.
        assertEquals("Notification_screen", detail.getStringExtra(Constants.FROM));
        assertEquals("7", detail.getStringExtra(Constants.OFFICER_ID));
        assertEquals("12", detail.getStringExtra(Constants.GRIEVANCE_ID));
        assertEquals("20", detail.getStringExtra(Constants.ESCALATION_ID));
        // The detail screen reads them and asks for escalation 20 of officer 7.
        Robolectric.buildActivity(GrievanceDetailActivity.class, detail).setup();
        TestSupport.idleUntil(() -> count("/api/officers/7/escalations/20?") == 1);
    }

    @Test
    public void popupIsFetchedOnlyOnceItsSnoozeHasPassed() throws Exception {
        popupReply = popup(null, true);
        long now = System.currentTimeMillis();
        // A 30-minute snooze whose popup was shown 10 minutes ago is still running, so no popup
        // fetch is expected.
        prefs.savePopUpSnoozeTime(30 * 60 * 1000L, now - 10 * 60 * 1000L);
        Robolectric.buildActivity(HostActivity.class).setup();
        // Lets pending work finish, so the zero count below is not just a request still in flight.
        TestSupport.settle();
        assertEquals(0, count("/popup?"));

        // Past the snooze it is asked for again; a hidden popup shows nothing and records nothing.
        prefs.savePopUpSnoozeTime(30 * 60 * 1000L, now - 31 * 60 * 1000L);
        Robolectric.buildActivity(HostActivity.class).setup();
        TestSupport.settle();
        assertEquals(1, count("/popup?"));
        assertNull(ShadowDialog.getLatestDialog());
        // A hidden popup leaves the stored shown time unchanged.
        assertEquals(now - 31 * 60 * 1000L, prefs.getPopUpShownTime());
    }

    @Test
    public void popupButtonActionsDoWhatTheyName() throws Exception {
        // One popup per button action: update, url, screen and logout, checked in that order
        // below.
        String[] actions = {"{\"type\":\"update\"}", "{\"type\":\"url\",\"ref1\":\"http://localhost:8080/news\"}",
                "{\"type\":\"screen\",\"ref1\":\"notifications\"}", "{\"type\":\"logout\"}"};
        Intent[] started = new Intent[actions.length];
        HostActivity host = null;
        for (int i = 0; i < actions.length; i++) {
            // Clears the snooze before each new activity so every one of them fetches the popup
            // again.
            prefs.savePopUpSnoozeTime(0, 0);
            popupReply = popup(actions[i], false);
            host = Robolectric.buildActivity(HostActivity.class).setup().get();
            popup().findViewById(R.id.id_btn).performClick();
            started[i] = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        // The update action opens the Play Store page through a VIEW intent.
        assertEquals("play.google.com", started[0].getData().getHost());
        assertEquals("http://localhost:8080/news", started[1].getDataString());
        assertEquals(NotificationsActivity.class.getName(), started[2].getComponent().getClassName());
        assertEquals(LanguageSelectonActivity.class.getName(), started[3].getComponent().getClassName());
        // host is the last activity built, the logout one; logging out clears the user id and
        // finishes it.
        assertTrue(host.isFinishing());
        assertEquals("", prefs.getUserId());

        // Without a button the popup shows none.
        prefs.saveUserId("7");
        popupReply = popup(null, false);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals(View.GONE, popup().findViewById(R.id.id_btn).getVisibility());
    }

    @Test
    public void drawerOpensScreensChangesLanguageAndLogsOut() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        NavigationView nav = host.findViewById(R.id.nav_view);
        assertEquals("Version 1.0", ((TextView) nav.getHeaderView(0).findViewById(R.id.id_version)).getText().toString());
        assertEquals(R.drawable.spandana_en, logoOf(host));
        int[] items = {R.id.nav_profile, R.id.nav_feed, R.id.nav_stats, R.id.nav_notifications};
        Class<?>[] screens = {ProfileScreenActivity.class, FeedScreenActivity.class, StatisticsActivity.class, NotificationsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Runs each menu item's handler, with flags 0, and checks which screen it starts.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }

        nav.getMenu().performIdentifierAction(R.id.nav_translation, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted to the main looper before the saved language is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("te", prefs.getSelectedLangSelection());
        assertTrue(host.isFinishing());
        // The restart intent builds a new home screen, which now shows the Telugu logo.
        HostActivity telugu = Robolectric.buildActivity(HostActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.spandana_te, logoOf(telugu));

        ((NavigationView) telugu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The concatenation equals "" only if mobile, user id and landing info are all empty.
        assertEquals("", prefs.getUserMobile() + prefs.getUserId() + prefs.getSavedLandingInfo());
        assertEquals(LanguageSelectonActivity.class.getName(), shadowOf(telugu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(telugu.isFinishing());
    }
}
