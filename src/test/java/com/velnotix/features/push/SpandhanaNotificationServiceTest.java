/*
 * Robolectric tests that feed SpandhanaNotificationService data-only push messages and check which
 * screen each posted notification opens. setUp stores officer id "7" and then creates the service,
 * so grievance intents can be checked for that id. Each test goes through push(). That helper
 * builds the data map, clears earlier notifications, delivers the message and requires exactly one
 * notification carrying the given title and body. It then returns the intent behind that
 * notification's content PendingIntent. The tests assert on that intent's target activity, action,
 * data and extras.
 */
package com.velnotix.features.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.velnotix.TestSupport;
import com.velnotix.features.grievance_details.activities.GrievanceDetailActivity;
import com.velnotix.features.notifications.NotificationsActivity;
import com.velnotix.features.profile.ProfileScreenActivity;
import com.velnotix.features.splash.SplashScreenActivity;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;
import com.velnotix.utils.SpandhanaNotificationService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpandhanaNotificationServiceTest {

    private SpandhanaNotificationService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetPreferences();
        // The grievance test expects the opened intent to carry this "7" as OFFICER_ID.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserId("7");
        // A new service instance is built for each test; create() runs its onCreate before any
        // message is delivered.
        service = Robolectric.buildService(SpandhanaNotificationService.class).create().get();
    }

    /** Delivers a data message as Firebase would and returns the content intent it posted. */
    private Intent push(String type, String ref1, String... more) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", "T-" + type);
        data.put("body", "B-" + type);
        if (ref1 != null) data.put("ref1", ref1);
        // Extra fields come in key/value pairs. ("ref2", "12", "ref3", "34") adds two entries, and
        // a trailing key without a value is skipped by the i + 1 bound.
        for (int i = 0; i + 1 < more.length; i += 2) data.put(more[i], more[i + 1]);
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first lets the size check below expect exactly 1, even when one test pushes
        // several messages.
        nm.cancelAll();
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("T-" + type, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("B-" + type, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Taking the last saved intent picks the activity that ends up on top when the
        // PendingIntent holds a stack of several.
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void grievanceMessageOpensDetailAndNewTokenIsSaved() {
        // ref1 names the target screen; ref2 and ref3 are expected back as GRIEVANCE_ID and
        // ESCALATION_ID.
        Intent open = push("screen", "grievance_details", "ref2", "12", "ref3", "34");
        assertEquals(GrievanceDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra(Constants.OFFICER_ID));
        assertEquals("12", open.getStringExtra(Constants.GRIEVANCE_ID));
        assertEquals("34", open.getStringExtra(Constants.ESCALATION_ID));
        assertEquals("Notification_screen", open.getStringExtra(Constants.FROM));
        // A second grievance push must leave the intent returned by the first untouched, so "12"
        // is still read from it and not "56".
        push("screen", "grievance_details", "ref2", "56", "ref3", "78");
        assertEquals("12", open.getStringExtra(Constants.GRIEVANCE_ID));

        // The new token must be stored where getFirebaseID reads it.
        service.onNewToken("token-1");
        assertEquals("token-1", SharedPreferenceHelper.getInstance(service).getFirebaseID());
    }

    @Test
    public void eachTypeOpensItsTarget() {
        assertEquals(ProfileScreenActivity.class.getName(),
                push("screen", "profile_update").getComponent().getClassName());
        assertEquals(NotificationsActivity.class.getName(),
                push("screen", "notifications").getComponent().getClassName());
        assertEquals(SplashScreenActivity.class.getName(),
                push("notification", null).getComponent().getClassName());
        Intent url = push("url", "http://localhost:8080/news");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://localhost:8080/news", url.getDataString());
        Intent update = push("update", null);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("play.google.com", update.getData().getHost());
    }
}
