/*
 * Drives FeedScreenActivity against a MockWebServer whose replies each test queues or dispatches,
 * then checks paging, refresh, the empty-feed text, the timestamp text and the search menu item.
 * Each test builds the activity, waits with TestSupport.idleUntil for the list or the request
 * count to reach a state, and reads the recorded paths to see which page was asked for. Row ids
 * chosen in rows decide the grievance numbers and headings the assertions expect.
 */
package com.velnotix.features.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.features.search.SearchActivity;
import com.velnotix.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FeedScreenActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The saved id 7 is the officer id the activity puts in the feed path, as
        // /api/officers/7/feed in the first test shows.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId("7");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** One grievance as the feed and search parsers read it. */
    public static String row(int id) {
        // The id appears as the grievance number (row(1) shows "#1") and in the heading ("Heading
        // 1"), and offset by 100 as the escalation id, so row(1) carries escalation 101.
        return "{\"id\":" + id + ",\"user_id\":3,\"status\":\"open\",\"updated_at\":\"2024-05-01 10:00:00\","
                + "\"latest_update\":{\"heading\":\"Heading " + id + "\"},\"attachments\":[],\"grievance_types\":[],"
                + "\"category\":{\"image\":\"c.png\",\"translation\":{\"en\":\"Water\",\"te\":\"Water\"}},"
                + "\"user\":{\"name\":\"Ravi\"},\"current_escalation\":{\"id\":" + (100 + id) + ",\"officer_id\":9,"
                + "\"officer_name\":\"Asha\",\"officer_designation\":\"MRO\",\"resolution_deadline\":\"2024-06-01\"}}";
    }

    public static String rows(int from, int count) {
        StringBuilder b = new StringBuilder("[");
        // Ids run from from to from + count - 1, so rows(7, 2) holds ids 7 and 8, and a count of 0
        // gives [].
        for (int i = 0; i < count; i++) b.append(i > 0 ? "," : "").append(row(from + i));
        return b.append("]").toString();
    }

    private void reply(String body) {
        // Queued replies are served one per request in queue order, so each must be queued before
        // the action that triggers its request.
        server.enqueue(new MockResponse().setBody(body));
    }

    private static void refresh(FeedScreenActivity activity) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling its
        // onRefresh directly acts like a pull-down gesture, and getDeclaredField throws
        // NoSuchFieldException if the field is absent.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(activity.findViewById(R.id.id_swipe_to_refresh))).onRefresh();
    }

    private static String page(String path) {
        // Replaces the whole path with the digits after page=, so "/api/officers/7/feed?page=2"
        // becomes "2"; a path with no page parameter does not match and comes back unchanged.
        return path.replaceAll(".*[?&]page=(\\d+).*", "$1");
    }

    @Test
    public void feedPagesLoadMoreOnScrollRefreshAndSearchItem() throws Exception {
        reply("{\"data\":" + rows(1, 6) + "}");
        FeedScreenActivity activity = Robolectric.buildActivity(FeedScreenActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_rcv_feed);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        String first = server.takeRequest().getPath();
        assertTrue(first, first.startsWith("/api/officers/7/feed?page=1"));
        assertEquals("#1", ((TextView) list.getChildAt(0).findViewById(R.id.id_grievance_number)).getText().toString());
        assertEquals("Heading 1", ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_header)).getText().toString());
        assertEquals(1, server.getRequestCount());

        reply("{\"data\":" + rows(7, 2) + "}");
        // Position 5 is the last of six rows; reaching it asks for page 2, whose two rows are
        // appended to make 8.
        list.scrollToPosition(5);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("2", page(server.takeRequest().getPath()));

        reply("{\"data\":" + rows(1, 6) + "}");
        // Refresh asks for page 1 again, the third request, and the six rows replace the eight.
        refresh(activity);
        TestSupport.idleUntil(() -> server.getRequestCount() == 3 && list.getAdapter().getItemCount() == 6);
        assertEquals("1", page(server.takeRequest().getPath()));
        // The next scroll asks for page 2, not page 3, so refresh also resets the page counter.
        reply("{\"data\":" + rows(7, 2) + "}");
        list.scrollToPosition(5);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("2", page(server.takeRequest().getPath()));

        // The search item opens search and leaves the fragment back stack alone.
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Two back-stack entries give the search click something it could pop.
        for (int i = 0; i < 2; i++) fragments.beginTransaction().add(new Fragment(), "f" + i).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        shadowOf(activity).clickMenuItem(R.id.item_search);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragments.executePendingTransactions();
        assertEquals(2, fragments.getBackStackEntryCount());
    }

    @Test
    public void refreshDropsALaterPageStillOnItsWay() throws Exception {
        // Page 1 replies at once while any other page holds its headers for 300 ms, so page 2 is
        // still pending when refresh starts.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "1".equals(page(request.getPath())) ? new MockResponse().setBody("{\"data\":" + rows(1, 6) + "}")
                        : new MockResponse().setBody("{\"data\":" + rows(7, 2) + "}").setHeadersDelay(300, TimeUnit.MILLISECONDS);
            }
        });
        FeedScreenActivity activity = Robolectric.buildActivity(FeedScreenActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_rcv_feed);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        list.scrollToPosition(5);
        TestSupport.idleUntil(() -> server.getRequestCount() == 2);
        refresh(activity);
        TestSupport.settle();
        // Three requests are page 1, page 2 and the refreshed page 1; six items means the late
        // page-2 rows were not added to the refreshed list.
        assertEquals(3, server.getRequestCount());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void noFeedTextOnEmptyFirstPageOnlyNotOnEmptyLaterPage() throws Exception {
        reply("{\"data\":[]}");
        FeedScreenActivity activity = Robolectric.buildActivity(FeedScreenActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_rcv_feed);
        View noFeed = activity.findViewById(R.id.id_tv_no_feed_info);
        TestSupport.idleUntil(() -> noFeed.getVisibility() == View.VISIBLE);

        reply("{\"data\":" + rows(1, 3) + "}");
        refresh(activity);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, noFeed.getVisibility());

        reply("{\"data\":[]}");
        // Position 2 is the last of three rows, so page 2 is requested and comes back empty;
        // waiting for the spinner to stop makes sure that reply was handled before the checks.
        list.scrollToPosition(2);
        TestSupport.idleUntil(() -> server.getRequestCount() == 3 && !activity.<SwipeRefreshLayout>findViewById(
                R.id.id_swipe_to_refresh).isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, noFeed.getVisibility());
    }

    @Test
    public void timeInAnotherFormatIsShownAsSent() throws Exception {
        // The row's timestamp becomes an ISO 8601 string with T and Z, and the row must show it
        // exactly as received.
        reply("{\"data\":[" + row(1).replace("2024-05-01 10:00:00", "2024-05-01T10:00:00Z") + "]}");
        FeedScreenActivity activity = Robolectric.buildActivity(FeedScreenActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_rcv_feed);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        assertEquals("2024-05-01T10:00:00Z",
                ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_updated_time)).getText().toString());
    }
}
