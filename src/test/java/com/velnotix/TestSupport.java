package com.velnotix;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.velnotix.api.ApiHelper;
import com.velnotix.utils.SharedPreferenceHelper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Shared set-up for tests: the backend is a MockWebServer, and the process-wide preference helper
 * starts afresh for each test's application.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The device's gallery: every picked image's Uri gives the file path in MediaStore's DATA
     * column, as the app reads it.
     */
    public static class Gallery extends ContentProvider {
        public static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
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
     * Waits until every call sent so far has been answered and its callback has run.
     */
    public static void settle() throws Exception {
        OkHttpClient client = (OkHttpClient) ApiHelper.getClient().callFactory();
        idleUntil(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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
