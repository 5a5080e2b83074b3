/*
 * Robolectric test of the notifications list against a dispatcher that answers paged GETs with
 * canned pages and other requests with an empty success. Each request is logged as method, path
 * and either its page or its body, so the test can check the mark-as-read call and see paging stop
 * at page 3. It then triggers pull to refresh through the private listener and checks that the
 * list is rebuilt from page 1.
 */
package com.velnotix.features.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.utils.SharedPreferenceHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /**
     * Page 1 has unread id 5 and read id 4, page 2 has read id 3, and any later page is empty, so
     * the list ends at three rows.
     */
    private static final String PAGE_1 = "{\"data\":[{\"id\":5,\"body\":\"Five\",\"is_read\":false},"
            + "{\"id\":4,\"body\":\"Four\",\"is_read\":true}]}";
    private static final String PAGE_2 = "{\"data\":[{\"id\":3,\"body\":\"Three\",\"is_read\":true}]}";

    @Test
    public void listsReadAndUnreadMarksNewestReadLoadsMoreAndRefreshes() throws Exception {
        MockWebServer server = TestSupport.startServer();
        List<String> seen = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request with no page parameter is not a list fetch, e.g. the mark-as-read
                // post, and is logged with its body instead.
                String page = request.getRequestUrl().queryParameter("page");
                seen.add(request.getMethod() + " " + request.getRequestUrl().encodedPath()
                        + (page == null ? " " + request.getBody().readUtf8() : "?page=" + page));
                String body = page == null ? "{\"success\":{}}"
                        : page.equals("1") ? PAGE_1 : page.equals("2") ? PAGE_2 : "{\"data\":[]}";
                return new MockResponse().setBody(body);
            }
        });
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId("7");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_rcv_notifications);
        // Waits for all three rows and for the page-3 request, showing loading went on until an
        // empty page.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && seen.stream().anyMatch(s -> s.contains("page=3")));

        // The newest notification, id 5, is marked read with latestid 5.
        assertTrue(seen.contains("POST /api/officers/7/notifications/5/markAsRead {\"latestid\":5}"));
        // The unread row gets thickGreen and the read row gets lightGray.
        assertRow(list, 0, "Five", R.color.thickGreen);
        assertRow(list, 1, "Four", R.color.lightGray);

        // Pull to refresh starts again from page 1 instead of appending to the old rows.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        // Cleared so the next wait matches only the page-3 request made after the refresh.
        seen.clear();
        ((SwipeRefreshLayout.OnRefreshListener) field.get(activity.findViewById(R.id.id_swipe_to_refresh))).onRefresh();
        TestSupport.idleUntil(() -> seen.stream().anyMatch(s -> s.contains("page=3")));
        // Three rows, not six, so the refresh replaced the old rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertRow(list, 0, "Five", R.color.thickGreen);
    }

    private static void assertRow(RecyclerView list, int position, String body, int colour) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible positions can be checked.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertEquals(body, ((TextView) holder.itemView.findViewById(R.id.id_tv_notification_body)).getText().toString());
        assertEquals(ContextCompat.getColor(list.getContext(), colour),
                ((ColorDrawable) holder.itemView.findViewById(R.id.id_status_color).getBackground()).getColor());
    }
}
