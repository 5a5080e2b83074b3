/*
 * Robolectric tests of the profile screen against a MockWebServer with queued replies. Preferences
 * are seeded with officer 7's id, name and mobile before the screen is built, so its fields start
 * filled. The first test saves a new name as a multipart form, then uploads a picked photo through
 * both a content Uri and a file Uri. The second shows a blank name is rejected before any request
 * is made.
 */
package com.velnotix.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import android.content.Intent;


import android.net.Uri;

import android.widget.EditText;

import com.sangcomz.fishbun.FishBun;
import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreenActivityTest {


    private MockWebServer server;
    private SharedPreferenceHelper prefs;
    private ProfileScreenActivity activity;
    private EditText name;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        prefs = SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveUserId("7");
        prefs.saveUserName("Ravi");
        prefs.saveUserMobile("9000000001");
        // Built after the preferences are seeded so the name and mobile fields start filled from
        // them.
        activity = Robolectric.buildActivity(ProfileScreenActivity.class).setup().get();
        name = activity.findViewById(R.id.id_ed_officer_name);
    }

    /**
     * Name and avatar are pasted into the JSON unescaped, so they must not contain quotes.
     */
    private static MockResponse officer(String name, String avatar) {
        return new MockResponse().setBody("{\"success\":{\"message\":\"Profile updated\",\"officer\":"
                + "{\"id\":7,\"name\":\"" + name + "\",\"avatar\":\"" + avatar + "\"}}}");
    }

    @Test
    public void savesNameAndUploadsPickedPhoto() throws Exception {
        assertEquals("Ravi", name.getText().toString());
        assertEquals("9000000001", ((EditText) activity.findViewById(R.id.id_ed_mobile_number)).getText().toString());

        // Cleared first so the wait below shows the save set it.
        Constants.IS_REFRESH_REQUIRED = false;
        server.enqueue(officer("Ravi Kumar", "old.jpg"));
        name.setText("Ravi Kumar");
        activity.findViewById(R.id.id_tv_save_profile).performClick();
        RecordedRequest save = server.takeRequest();
        assertEquals("/api/officers/7", save.getRequestUrl().encodedPath());
        String form = save.getBody().readUtf8();
        // (?s) lets dot match across lines; the name part's value follows the blank CRLF line that
        // ends its headers.
        assertTrue(form, form.matches("(?s).*name=\"name\".*\r\n\r\nRavi Kumar\r\n.*"));
        TestSupport.idleUntil(() -> Constants.IS_REFRESH_REQUIRED);
        assertEquals("Ravi Kumar", prefs.getUserName());
        assertEquals(activity.getString(R.string.text_successfully_update), ShadowToast.getTextOfLatestToast());

        // A three-byte temp file stands in for the picked image, and only its name is checked in
        // the upload.
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        TestSupport.Gallery.path = photo.getPath();
        // Registers the gallery provider under the authority used by the content Uri below, after
        // pointing it at the temp file; a filename equal to the temp file's name shows the Uri was
        // resolved.
        Robolectric.setupContentProvider(TestSupport.Gallery.class, "gallery");
        server.enqueue(officer("Ravi Kumar", "avatar_2.jpg"));
        activity.findViewById(R.id.id_edit_im_officer_dp).performClick();
        // The edit icon opens the FishBun picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FishBun.PickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The result carries the picked Uris under the key "intent_path", as a list of one.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "intent_path", new ArrayList<>(Collections.singletonList(Uri.parse("content://gallery/images/1")))));
        RecordedRequest upload = server.takeRequest();
        assertEquals("/api/officers/7/updateProfilePicture", upload.getRequestUrl().encodedPath());
        assertTrue(upload.getBody().readUtf8().contains("name=\"avatar\"; filename=\"" + photo.getName() + "\""));
        // The avatar from the upload reply is what gets stored.
        TestSupport.idleUntil(() -> "avatar_2.jpg".equals(prefs.getUserDisplayPicture()));

        // A picked file Uri has no content provider behind it: its own path is the file's.
        server.enqueue(officer("Ravi Kumar", "avatar_3.jpg"));
        // Reuses the same picker intent to deliver a second result, this time a file Uri.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "intent_path", new ArrayList<>(Collections.singletonList(Uri.fromFile(photo)))));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("filename=\"" + photo.getName() + "\""));
    }

    @Test
    public void emptyNameShowsFieldErrorAndSendsNothing() throws Exception {
        // Whitespace only counts as an empty name.
        name.setText("  ");
        activity.findViewById(R.id.id_tv_save_profile).performClick();
        assertEquals(activity.getString(R.string.text_error_enter_your_name), name.getError().toString());
        // Rejection happens before any request is sent.
        assertEquals(0, server.getRequestCount());
    }
}
