/*
 * Robolectric tests of the two-step login against a MockWebServer that serves queued replies in
 * order, so each reply is enqueued before the click that sends its request. askForCode covers the
 * first step: it submits a mobile number, waits for the verify button and checks the lookup
 * request. Tests then verify or refuse the code, or show that invalid numbers never reach the
 * server.
 */
package com.velnotix.features.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.features.host.activities.HostActivity;
import com.velnotix.utils.SharedPreferenceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Officer 7 with no escalations, the reply to a correct code; the test checks it is stored as
     * landing info.
     */
    private static final String LANDING = "{\"officer\":{\"id\":7,\"name\":\"Ravi\",\"assigned_escalations\":0,"
            + "\"open_escalations\":0,\"grievances_escalations\":{\"data\":[]}}}";

    private MockWebServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // A fresh login screen for every test, on top of the server started just before.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void askForCode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":{\"message\":\"OTP sent\"}}"));
        type(R.id.id_ed_login_mobile, "9000000001");
        activity.findViewById(R.id.id_btn_get_otp).performClick();
        // The verify button appearing shows the lookup reply was handled.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.id_btn_verify_otp).getVisibility() == View.VISIBLE);
        // takeRequest blocks until a recorded request is available, then returns the oldest one.
        RecordedRequest find = server.takeRequest();
        assertEquals("/api/officers/find", find.getPath());
        assertEquals("{\"mobile\":\"9000000001\"}", find.getBody().readUtf8());
    }

    @Test
    public void mobileThenCodeStoresLoginAndOpensHome() throws Exception {
        askForCode();
        // The resend reply must be queued before the click, or the request would find no queued
        // response.
        server.enqueue(new MockResponse().setBody("{\"success\":{\"message\":\"OTP sent\"}}"));
        activity.findViewById(R.id.id_tv_resend_otp).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.text_otp_sent), ShadowToast.getTextOfLatestToast());
        RecordedRequest resend = server.takeRequest();
        assertEquals("/api/officers/resendOTP", resend.getPath());
        assertEquals("{\"mobile\":\"9000000001\"}", resend.getBody().readUtf8());

        server.enqueue(new MockResponse().setBody(LANDING));
        type(R.id.id_ed_login_otp, "1234");
        activity.findViewById(R.id.id_btn_verify_otp).performClick();
        // Waits until a start intent is queued, without consuming it, so the next assert can still
        // read it.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        RecordedRequest check = server.takeRequest();
        assertEquals("/api/officers/sendOTP", check.getPath());
        assertEquals("{\"mobile\":\"9000000001\",\"otp\":\"1234\"}", check.getBody().readUtf8());
        assertEquals(HostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SharedPreferenceHelper preferences = SharedPreferenceHelper.getInstance(activity);
        assertEquals("9000000001", preferences.getUserMobile());
        // Landing info is stored as the raw reply JSON, so parsing it gives back officer id 7.
        assertEquals(7, new JSONObject(preferences.getSavedLandingInfo()).getJSONObject("officer").getInt("id"));
    }

    @Test
    public void emptyOrMalformedMobileIsAFieldErrorWithoutRequest() throws Exception {
        // Both an empty number and a five-digit one must give the field error.
        for (String mobile : new String[]{"", "90000"}) {
            type(R.id.id_ed_login_mobile, mobile);
            activity.findViewById(R.id.id_btn_get_otp).performClick();
            assertEquals(activity.getString(R.string.text_error_invalid_mobile),
                    ((EditText) activity.findViewById(R.id.id_ed_login_mobile)).getError().toString());
        }
        // Gives any stray background request time to reach the server before the zero count is
        // trusted.
        Thread.sleep(100);
        assertEquals(0, server.getRequestCount());
        // The code field stays hidden because no code was requested.
        assertEquals(View.GONE, activity.findViewById(R.id.id_ed_login_otp).getVisibility());
    }

    @Test
    public void refusedCodeShowsServerMessageAndStaysOnLogin() throws Exception {
        askForCode();
        // A 401 whose error message the screen shows as a toast, word for word.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":{\"message\":\"Invalid OTP\"}}"));
        type(R.id.id_ed_login_otp, "0000");
        activity.findViewById(R.id.id_btn_verify_otp).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A refused code stores no mobile number.
        assertEquals("", SharedPreferenceHelper.getInstance(activity).getUserMobile());
    }
}
