/*
 * Tests GrievanceDetailActivity and the screens it opens (updates history, actions history, the
 * action screen, the dialer and the officer details page) against the one escalation reply in
 * DETAIL. open queues that reply with the officer id and active flag filled in and waits until the
 * current-status card shows; the first two tests then check the requested path. Helpers read text,
 * list sizes and the intent each click starts, and rebind imitates recycling by binding one row
 * into another row's holder. open and fromCard are public so GrievanceActionActivityTest can reach
 * the action screen from a real detail screen.
 */
package com.velnotix.features.grievance_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotix.R;
import com.velnotix.TestSupport;
import com.velnotix.features.grieavances_action.GrievanceActionActivity;
import com.velnotix.features.grievance_details.activities.EscalationActionsActivity;
import com.velnotix.features.grievance_details.activities.GrievanceDetailActivity;
import com.velnotix.features.grievance_details.activities.GrievanceUpdatesAcitivity;
import com.velnotix.features.grievance_details.activities.OfficerDetailsActivity;
import com.velnotix.utils.Constants;
import com.velnotix.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GrievanceDetailActivityTest {

    /** Escalation 5 of grievance 42 as GET officers/{id}/escalations/{id} answers it; OFFICER and ACTIVE are filled in. */
    public static final String DETAIL = ("{'level':1,'is_active':ACTIVE,'created_at':'2024-01-02 10:00:00',"
            + "'actions':['resolved'],"
            + "'grievance':{'id':42,'status':'in progress','comment':'Road broken',"
            + "'escalation_actions':[{'status':'open','comment':'Seen','created_at':'2024-01-03 10:00:00',"
            + "'grievance_escalation':{'officer':{'name':'Anil','designation':'VRO'}}},"
            + "{'status':'in progress','created_at':'2024-01-04 10:00:00','attachment':'act.jpg','resized':1,"
            + "'grievance_escalation':{'officer':{'name':'Ravi','designation':'MRO'}}}],"
            + "'escalations':[{'level':1,'status':'in progress','officer':{'name':'Ravi','designation':'MRO'},"
            + "'actions':[{'resized':1,'attachments':'act.jpg'}]}],"
            + "'current_escalation':{'resolution_deadline':'','officer_name':'Ravi','officer_id':OFFICER,"
            + "'level':1,'officer_designation':'MRO'},"
            + "'category':{'image':'c.png','translation':{'en':'R','te':'R'}},"
            + "'village':{'translation':{'en':'V','te':'V'},'mandal':{'translation':{'en':'M','te':'M'}}},"
            + "'grievance_types':[{'id':1,'translation':{'en':'P','te':'P'}}],"
            + "'attachments':[{'file_type':'photo','file_name':'p1.jpg','resized':1},{'file_type':'audio','file_name':'a.mp3'},"
            + "{'file_type':'photo','file_name':'p2.jpg','resized':0},{'file_type':'video','file_name':'v.mp4'}],"
            + "'updates':[{'heading':'Started','body':'Work started','created_at':'2024-01-04 10:00:00'},"
            + "{'heading':'Seen','body':'Seen','created_at':'2024-01-03 10:00:00'}],"
            + "'user':{'name':'Sita','mobile':'9000000002'}}}").replace('\'', '"');

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SharedPreferenceHelper prefs = SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveLanguageSelection("en");
        prefs.saveUserId("17");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens escalation 5 and waits for request 207's reply. */
    public static GrievanceDetailActivity open(MockWebServer server, Intent intent, int officer, boolean active) throws Exception {
        // For open(server, intent, 30, false) the reply carries "officer_id":30 and
        // "is_active":false; one reply is queued per call, serving one detail request.
        server.enqueue(new MockResponse().setBody(DETAIL.replace("OFFICER", "" + officer).replace("ACTIVE", "" + active)));
        GrievanceDetailActivity activity = Robolectric.buildActivity(GrievanceDetailActivity.class, intent).setup().get();
        // The current-status card showing is the sign that the reply has been bound.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.id_card_current_status).getVisibility() == View.VISIBLE);
        return activity;
    }

    public static Intent fromCard() {
        // Ids go in as ints here; detailFromNotificationReadsStringIds sends the same ids as
        // strings.
        return new Intent(RuntimeEnvironment.getApplication(), GrievanceDetailActivity.class)
                .putExtra(Constants.OFFICER_ID, 17).putExtra(Constants.GRIEVANCE_ID, 42).putExtra(Constants.ESCALATION_ID, 5);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    private Intent click(GrievanceDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click started and removes it from Robolectric's record, so each
        // click in a row sees only its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailFromCardShowsEscalationAndLinksOn() throws Exception {
        GrievanceDetailActivity activity = open(server, fromCard(), 17, true);
        assertEquals("/api/officers/17/escalations/5", server.takeRequest().getRequestUrl().encodedPath());
        View root = activity.getWindow().getDecorView();
        // The reply's status "in progress" shows title-cased.
        assertEquals("In Progress", text(root, R.id.id_tv_current_status));
        // The grievance comment shows wrapped in double quotes.
        assertEquals("\"Road broken\"", text(root, R.id.id_tv_grievance_message));
        assertEquals("Ravi", text(root, R.id.id_tv_manager_name));
        assertEquals("Sita", text(root, R.id.id_tv_reporter_name));
        assertEquals("Started", text(root, R.id.id_tv_update_header));
        assertEquals(1, count(root, R.id.id_rcv_grievance_types));
        // Every attachment gets a row, the audio and video included.
        assertEquals(4, count(root, R.id.id_rcv_file_types));
        assertEquals(1, count(root, R.id.id_rcv_resolution_by_officer));
        // Ravi's latest action carries act.jpg, and the officer-attachment container is expected
        // to show.
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_grievance_officer_attachment_container).getVisibility());

        // The last-action card and the updates container pass the whole action and update lists,
        // two entries each, as serializable extras.
        assertEquals(2, ((java.util.List<?>) click(activity, R.id.id_card_last_action).getSerializableExtra(Constants.GRIEVANCE_ACTION)).size());
        assertEquals(2, ((java.util.List<?>) click(activity, R.id.id_grievance_updates_container).getSerializableExtra(Constants.GRIEVANCE_UPDATES)).size());
        assertEquals(GrievanceUpdatesAcitivity.class.getName(), click(activity, R.id.id_more_updates).getComponent().getClassName());
        Intent action = click(activity, R.id.id_layout_continue);
        assertEquals(GrievanceActionActivity.class.getName(), action.getComponent().getClassName());
        // Level 1 is the level given in the reply.
        assertEquals(1, action.getIntExtra(Constants.LEVEL, 0));
    }

    @Test
    public void detailFromNotificationReadsStringIds() throws Exception {
        // A notification sends the ids as strings with FROM set, and the request path must match
        // the card case.
        open(server, new Intent().putExtra(Constants.OFFICER_ID, "17").putExtra(Constants.GRIEVANCE_ID, "42")
                .putExtra(Constants.ESCALATION_ID, "5").putExtra(Constants.FROM, Constants.NOTIFICAIONS_KEYS.NOTIFICATION), 17, true);
        assertEquals("/api/officers/17/escalations/5", server.takeRequest().getRequestUrl().encodedPath());
    }

    @Test
    public void updatesAndActionsHistoryListTheirRows() throws Exception {
        GrievanceDetailActivity detail = open(server, fromCard(), 17, true);
        View updates = Robolectric.buildActivity(GrievanceUpdatesAcitivity.class, click(detail, R.id.id_grievance_updates_container))
                .setup().get().getWindow().getDecorView();
        assertEquals(2, count(updates, R.id.id_rcv_grievances_updates));
        RecyclerView list = updates.findViewById(R.id.id_rcv_grievances_updates);
        // The first row shows the first update's body, "Work started".
        assertEquals("Work started", text(list.getChildAt(0), R.id.id_tv_update_body));

        View actions = Robolectric.buildActivity(EscalationActionsActivity.class, click(detail, R.id.id_card_last_action))
                .setup().get().getWindow().getDecorView();
        RecyclerView rows = actions.findViewById(R.id.ic_rcv_actions_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The history lists actions in reply order, Anil's first, with the status capitalised
        // after the officer's name and the comment in quotes.
        assertEquals("Anil marked status as: Open", text(rows.getChildAt(0), R.id.id_tv_action_status));
        assertEquals("\"Seen\"", text(rows.getChildAt(0), R.id.id_tv_action_comment));
    }

    /** Binds the row at position into the holder now showing row holderAt, as recycling does. */
    @SuppressWarnings("unchecked")
    private static View rebind(View root, int list, int holderAt, int position) {
        RecyclerView rows = root.findViewById(list);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(holderAt);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter()).bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnContent() throws Exception {
        GrievanceDetailActivity detail = open(server, fromCard(), 17, true);
        View root = detail.getWindow().getDecorView();
        // A photo in an audio row's place is not tinted or backed like the audio icon.
        ImageView photo = rebind(root, R.id.id_rcv_file_types, 1, 0).findViewById(R.id.id_im_content_type_icon);
        assertNull(photo.getColorFilter());
        assertNull(photo.getBackground());
        // An officer without an avatar in a row that showed another officer's gets the profile icon.
        ImageView avatar = root.findViewById(R.id.id_rcv_resolution_by_officer).findViewById(R.id.id_im_officer);
        // A red drawable marks the holder as showing some other picture; the escalation's officer
        // in the reply has no image field.
        avatar.setImageDrawable(new ColorDrawable(Color.RED));
        rebind(root, R.id.id_rcv_resolution_by_officer, 0, 0);
        assertEquals(R.drawable.ic_profile_dark, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // An action without a comment in a row that showed one hides it.
        View actions = Robolectric.buildActivity(EscalationActionsActivity.class, click(detail, R.id.id_card_last_action))
                .setup().get().getWindow().getDecorView();
        // Holder 0 showed Anil's action with comment Seen; position 1 is Ravi's, which has no
        // comment.
        assertEquals(View.GONE, rebind(actions, R.id.ic_rcv_actions_list, 0, 1).findViewById(R.id.id_tv_action_comment).getVisibility());
    }

    @Test
    public void takeActionRowShownToHolderOrWhenActive() throws Exception {
        // Each case is the officer id in the reply, the active flag as 0 or 1, and the expected
        // visibility; with user 17 saved, the row shows to the escalation's own officer even when
        // inactive, and to another officer only when active.
        int[][] cases = {{17, 0, View.VISIBLE}, {30, 1, View.VISIBLE}, {30, 0, View.GONE}};
        for (int[] c : cases) {
            GrievanceDetailActivity activity = open(server, fromCard(), c[0], c[1] == 1);
            assertEquals("officer " + c[0] + " active " + c[1], c[2], activity.findViewById(R.id.id_layout_continue).getVisibility());
        }
    }

    @Test
    public void lastActionTextIsTheLatestActionWithBoldStatus() throws Exception {
        // With te saved as the language, the expected line below is still the English text.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveLanguageSelection("te");
        GrievanceDetailActivity activity = open(server, fromCard(), 17, true);
        CharSequence status = ((TextView) activity.findViewById(R.id.id_tv_action_status)).getText();
        // The latest action is Ravi's, dated after Anil's, with status in progress.
        assertEquals("Ravi marked status as: In progress", status.toString());
        StyleSpan bold = ((Spanned) status).getSpans(0, status.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // The prefix is 23 characters, so the bold starts exactly at the status.
        assertEquals("Ravi marked status as: ".length(), ((Spanned) status).getSpanStart(bold));
        // The latest action has no comment, so the comment line stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.id_tv_action_comment).getVisibility());
    }

    @Test
    public void callingTheReporterAsksForThePermissionFirst() throws Exception {
        // Registers an activity for ACTION_CALL on "tel: 9000000002", the user's mobile with a
        // space after tel:, as the call intent below carries it, so that intent can be started.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "dialer.Call";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel: 9000000002")), dialer);
        GrievanceDetailActivity activity = open(server, fromCard(), 17, true);

        // Without CALL_PHONE granted, the click starts the permission request instead of the call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(activity, R.id.id_layout_user_details).getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered directly with the activity's request code and must show the
        // denied toast.
        activity.onRequestPermissionsResult(GrievanceDetailActivity.PERMISSION_REQUEST_CALL,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.text_permissions_denied), ShadowToast.getTextOfLatestToast());

        // Once granted, the same click starts the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = click(activity, R.id.id_layout_user_details);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 9000000002", call.getDataString());
    }

    @Test
    public void officerDetailsOpensItsLayout() {
        // The activity is taken through its whole lifecycle to destroy before its views are read,
        // so the teardown must not throw.
        OfficerDetailsActivity activity = Robolectric.buildActivity(OfficerDetailsActivity.class).setup().pause().stop().destroy().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The title is the first child of the first view under the content root.
        assertEquals(activity.getString(R.string.text_officer_details),
                ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
