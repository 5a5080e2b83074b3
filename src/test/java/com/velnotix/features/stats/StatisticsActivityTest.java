/*
 * Robolectric tests of StatisticsActivity, which fills three lists from three server calls:
 * officer counts, a mandal summary and a category summary. open() installs a dispatcher that
 * answers by request path, or fails every call with 500 when asked. It saves officer id "7" and
 * English, builds the activity and switches its ViewPager to page 2 before the tests look up the
 * lists. The tests check the rows built from the canned JSON and the toasts shown on failure. The
 * last test holds every reply back until the screen is destroyed, then checks that no toast
 * appears.
 */
package com.velnotix.features.stats;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.utils.SharedPreferenceHelper;

import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    /**
     * Nine counters. The officer list is expected to show nine rows, the first "11" and the second
     * "2", matching the first two values here.
     */
    private static final String STATS = "{\"officer_assigned\":11,\"officer_to_be_addressed\":2,\"officer_in_progress\":3,"
            + "\"officer_pending_verification\":4,\"officer_re-assigned\":5,\"officer_escalated\":6,\"officer_open\":7,"
            + "\"officer_closed\":8,\"officer_total\":15}";

    /**
     * One summary row under key: 9 grievances in all, 6 open and 3 closed. The tests expect these
     * as the total, open and closed columns.
     */
    private static String summary(String key, String name) {
        // Only the "en" name is expected on screen, because open() selects English.
        return "{\"" + key + "\":[{\"id\":1,\"translation\":{\"en\":\"" + name + "\",\"te\":\"x\"},"
                + "\"grievances_count\":9,\"open_grievances_count\":6,\"closed_grievances_count\":3}]}";
    }

    private StatisticsActivity open(boolean fail) throws Exception {
        MockWebServer server = TestSupport.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths are matched by suffix, so each reply depends on officer id "7" being in
                // the path.
                String path = request.getRequestUrl().encodedPath();
                // When fail is set, every call gets a 500, so all three loads fail. Any unmatched
                // path gets "{}".
                return fail ? new MockResponse().setResponseCode(500).setBody("{}")
                        : new MockResponse().setBody(path.endsWith("/7/stats") ? STATS
                        : path.endsWith("/7/mandalSummary") ? summary("mandal_wise_grievances", "Kurnool")
                        : path.endsWith("/7/categorySummary") ? summary("category_wise_grievances", "Water") : "{}");
            }
        });
        SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveUserId("7");
        // With English chosen, rows should show translation.en ("Kurnool"), not the "te" value.
        prefs.saveLanguageSelection("en");
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.id_vp_statistics)).setCurrentItem(2);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void threeTabsFilledFromTheServer() throws Exception {
        StatisticsActivity activity = open(false);
        RecyclerView officer = activity.findViewById(R.id.id_rcv_stats);
        RecyclerView mandal = activity.findViewById(R.id.id_rcv_mandal_summary);
        RecyclerView category = activity.findViewById(R.id.id_rcv_category_summary);
        // Waiting for child views as well as adapters, because getChildAt below needs the rows to
        // be laid out.
        TestSupport.idleUntil(() -> officer.getAdapter() != null && mandal.getAdapter() != null
                && category.getAdapter() != null && category.getChildCount() > 0 && officer.getChildCount() > 0);

        // One row per counter in STATS, so 9 rows.
        assertEquals(9, officer.getAdapter().getItemCount());
        assertEquals("11", text(officer.getChildAt(0), R.id.id_tv_count));
        assertEquals("2", text(officer.getChildAt(1), R.id.id_tv_count));
        View row = mandal.getChildAt(0);
        assertEquals("Kurnool", text(row, R.id.id_tv_mandal_name));
        assertEquals("6", text(row, R.id.id_tv_open_count));
        assertEquals("3", text(row, R.id.id_tv_closed_count));
        assertEquals("9", text(row, R.id.id_tv_total_count));
        assertEquals("Water", text(category.getChildAt(0), R.id.id_tv_mandal_name));
    }

    @Test
    public void serverErrorShowsNetworkToast() throws Exception {
        StatisticsActivity activity = open(true);
        // One failed call per list gives three toasts, and the last one must be the network-error
        // text.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(activity.getString(R.string.text_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void summaryErrorsAfterLeavingTheScreenAreIgnored() throws Exception {
        // Holds every reply on the server's thread until the screen has been torn down.
        CountDownLatch left = new CountDownLatch(1);
        MockWebServer server = TestSupport.startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                left.await();
                return new MockResponse().setResponseCode(500).setBody("{}");
            }
        });
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId("7");
        ActivityController<StatisticsActivity> screen = Robolectric.buildActivity(StatisticsActivity.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.id_vp_statistics)).setCurrentItem(2);
        // All three requests must have reached the server, and be blocked there, before the screen
        // goes away.
        TestSupport.idleUntil(() -> server.getRequestCount() == 3);
        // The lifecycle is run down in order, from pause to destroy, while the calls are still
        // waiting.
        screen.pause().stop().destroy();
        // Releases the three 500 replies, which now arrive after the activity is destroyed.
        left.countDown();
        TestSupport.settle();
        // None of the late failures may show a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
