package com.velnotix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velnotix.api.ApiHelper;
import com.velnotix.utils.SharedPreferenceHelper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Shared set-up for tests: the backend is a MockWebServer, and the process-wide preference helper
 * starts afresh for each test's application.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts a MockWebServer, points the app's API client at it and forgets the preference helper
     * of an earlier test.
     */
    public static MockWebServer startServer() throws Exception {
        resetPreferences();
        MockWebServer server = new MockWebServer();
        server.start();
        ApiHelper.BASE_URL = server.url("/api/").toString();
        return server;
    }

    public static void resetPreferences() throws Exception {
        Field field = SharedPreferenceHelper.class.getDeclaredField("mSharedPrefHelper");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds, or fails after five seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
