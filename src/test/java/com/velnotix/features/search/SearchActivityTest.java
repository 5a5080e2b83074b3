/*
 * Robolectric tests of SearchActivity talking to a local MockWebServer. Each query is typed into
 * the SearchView and submitted, the server answers with a queued reply, and the tests check the
 * request, the rows shown, the no-results text and the progress bar. The list and progress bar
 * change after the network call, so search() and shownRows() wait through TestSupport.idleUntil
 * before anything is asserted. setUp stores officer id "7", which must appear in the request path,
 * and tearDown shuts the server.
 */
package com.velnotix.features.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.features.feed.FeedScreenActivityTest;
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
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private MockWebServer server;
    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The search request is expected at /api/officers/7/search, built from this id.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId("7");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = activity.findViewById(R.id.id_rcv_search);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Submits the query, answers it with the reply and waits until the screen has handled it. */
    private RecordedRequest search(String query, String reply) throws Exception {
        // The reply is queued before submitting, so it is ready when the request arrives.
        // MockWebServer hands queued replies out in order.
        server.enqueue(new MockResponse().setBody(reply));
        // Counting before the submit makes the wait end only after this query's request arrives,
        // not an earlier one.
        int before = server.getRequestCount();
        ((SearchView) activity.findViewById(R.id.id_sv_grievance_search)).setQuery(query, true);
        TestSupport.idleUntil(() -> server.getRequestCount() > before
                && activity.findViewById(R.id.view_progress_bar).getVisibility() == View.GONE);
        // takeRequest yields requests in arrival order. Each call here takes exactly one, so it
        // returns the request for this query.
        return server.takeRequest();
    }

    private int shownRows() throws Exception {
        // Waits for the list to be hidden or laid out, because getChildAt in the tests reads rows
        // only after layout.
        TestSupport.idleUntil(() -> list.getVisibility() != View.VISIBLE || !list.isLayoutRequested());
        // A hidden list counts as zero rows even if its adapter still holds items from an earlier
        // search.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void submittedQueryListsMatchesAsFeedRowsAndBackCloses() throws Exception {
        // From the assertions below, rows(1, 2) must give two rows, the first numbered "#1".
        RecordedRequest request = search("water", FeedScreenActivityTest.rows(1, 2));
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath(), request.getPath().startsWith("/api/officers/7/search"));
        // The query is expected inside a JSON body as a quoted string.
        assertTrue(request.getBody().readUtf8().contains("\"water\""));
        assertEquals(2, shownRows());
        assertEquals("#1", ((TextView) list.getChildAt(0).findViewById(R.id.id_grievance_number)).getText().toString());

        // A second search replaces the earlier rows instead of appending, so one row starting at
        // "#5" is expected.
        search("pump", FeedScreenActivityTest.rows(5, 1));
        assertEquals(1, shownRows());
        assertEquals("#5", ((TextView) list.getChildAt(0).findViewById(R.id.id_grievance_number)).getText().toString());

        activity.findViewById(R.id.id_im_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noMatchShowsNoResultsTextAndALaterMatchHidesIt() throws Exception {
        View noResults = activity.findViewById(R.id.id_tv_no_search_results);
        search("water", FeedScreenActivityTest.rows(1, 2));
        // An empty JSON array is a search with no matches: the no-results text shows and the list
        // counts zero rows.
        search("nothing", "[]");
        assertEquals(View.VISIBLE, noResults.getVisibility());
        assertEquals(0, shownRows());

        // A later match hides the no-results text again.
        search("pump", FeedScreenActivityTest.rows(5, 1));
        assertEquals(View.GONE, noResults.getVisibility());
        assertEquals(1, shownRows());
    }

    @Test
    public void serverErrorStopsTheProgressBar() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        ((SearchView) activity.findViewById(R.id.id_sv_grievance_search)).setQuery("water", true);
        // Checked right after submitting, while the 500 reply is still pending: the bar must
        // already be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_progress_bar).getVisibility());
        // The wait only ends once the single request has been made and the error has hidden the
        // bar again.
        TestSupport.idleUntil(() -> server.getRequestCount() == 1
                && activity.findViewById(R.id.view_progress_bar).getVisibility() == View.GONE);
    }
}
