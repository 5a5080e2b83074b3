/*
 * Drives the app as an interactive session inside Robolectric's runner. run() registers a
 * phone-call activity, a media duration and a media-store provider, starts the launcher activity,
 * then loops: it reads a command, applies it to the top screen and calls settle. settle idles the
 * main looper until the rendered screen stops changing and no HTTP call is running. On each tick,
 * observe copies the app's startActivity and finish calls onto the stack of Screen records. render
 * and walk turn the view tree into text and record the labels that find uses for tap. Permission
 * prompts, toasts, notifications and intents leaving the app are printed as events.
 */
package com.velnotix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.velnotix.api.ApiHelper;
import com.velnotix.utils.SpandhanaNotificationService;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app in its host, for a person to use (not a test; ./run-app starts it): launches the launcher
 * activity under Robolectric, follows the app's own navigation, reads commands line by line from
 * stdin and after each prints the screen reached. See README.md, "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AppConsole {

    /**
     * Printed for an unknown command, or when an IllegalArgumentException carries no message.
     */
    private static final String HELP = "commands: tap <text> | tapid <id> | type <id> <text> | enter <id> | menu <title> | back"
            + " | scroll [id] | refresh | push key=value ... | token <value> | open <notification no.>"
            + " | pick <image file> | allow | deny | wait <ms> | screen | quit";

    /**
     * Runs the single test method through JUnitCore so the session starts like a program; the exit
     * code is 0 only when it ends without a failure.
     */
    public static void main(String[] args) {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit then delivers replies on the main thread
        Result result = new JUnitCore().run(AppConsole.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An activity of the back stack; requestCode >= 0 when its caller waits for its result. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
        Activity caller;
        /**
         * Starts true because start() brings the activity up to resumed, and is cleared when
         * another screen is pushed on top.
         */
        boolean resumed = true;
    }

    /**
     * The back stack, with the top screen last; current() reads its end.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * events holds lines printed after settle, and opened holds activity names started since the
     * last print. hitLabels runs parallel to hitViews, with the same index for the same view.
     */
    private final List<String> events = new ArrayList<>(), opened = new ArrayList<>(), hitLabels = new ArrayList<>();
    private final List<View> hitViews = new ArrayList<>();
    /**
     * These are compared by identity, so each notification and permission request is announced
     * once.
     */
    private final List<Object> posted = new ArrayList<>(), asked = new ArrayList<>();
    /**
     * last is the most recently started activity, and observe polls its shadow for new intents.
     */
    private Activity last, outsideCaller, permissionActivity; // outsideCaller waits for an outside app, e.g. the picker
    /**
     * toasts is the number of toasts already reported.
     */
    private int outsideRequest, toasts;
    private ShadowActivity.PermissionsRequest permission;
    private SpandhanaNotificationService service;

    @Test
    public void run() throws Exception {
        // It is set here too, so the property holds when a test runner starts run() without going
        // through main.
        System.setProperty("java.vm.name", "Dalvik");
        Context app = RuntimeEnvironment.getApplication();
        // Registers Picked under the media store authority, so content URIs from pick resolve to
        // it.
        Robolectric.setupContentProvider(Picked.class, MediaStore.AUTHORITY);
        ComponentName phone = new ComponentName("com.android.phone", "com.android.phone.Call"); // calls tel: numbers
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(phone);
        IntentFilter calls = new IntentFilter(Intent.ACTION_CALL);
        calls.addCategory(Intent.CATEGORY_DEFAULT);
        calls.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(phone, calls);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0)); // clips play 30 s
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is found through the package manager, so whichever activity the
        // manifest marks is started.
        String launcherName = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        System.out.println("Launching " + launcherName + " (backend " + ApiHelper.BASE_URL + ")");
        // A request code of -1 means no caller waits for a result.
        start(launcher.setComponent(new ComponentName(app.getPackageName(), launcherName)), -1);
        // The first screen gets at least 1 s, so startup requests can be answered before it is
        // printed.
        settle(1000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // With no console the input is piped, so no prompt is printed and each command is echoed
        // to keep the transcript readable.
        boolean piped = System.console() == null;
        while (!stack.isEmpty()) {
            if (!piped) System.out.print("> ");
            String line = in.readLine();
            // End of input or quit ends the session; the loop also stops once the stack empties.
            if (line == null || line.trim().equals("quit")) break;
            if (line.trim().isEmpty()) continue;
            if (piped) System.out.println("> " + line.trim());
            // Splits into the command word and the rest, and the rest stays whole so texts with
            // spaces survive; e.g. "type id_ed_login_otp 12 34" gives the name type and the arg
            // "id_ed_login_otp 12 34".
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                command(words[0], arg);
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage() == null ? HELP : e.getMessage());
                continue;
            } catch (Throwable t) {
                // Any other throwable comes from the app; it is reported as a crash and the
                // session goes on.
                crash(t);
            }
            // Only wait passes its argument as a minimum time; e.g. "wait 3000" idles for at least
            // 3 s.
            settle(words[0].equals("wait") ? Long.parseLong(arg) : 0);
        }
    }

    private void command(String name, String arg) throws Exception {
        Activity top = current();
        View decor = top.getWindow().getDecorView();
        // render runs first because it rebuilds hitViews and hitLabels, which find reads for tap.
        render();
        switch (name) {
            case "tap": click(find(arg)); break;
            case "tapid": click(byId(arg)); break;
            case "type": {
                String[] p = arg.split(" ", 2);
                // The field must be a TextView, and the new text replaces the old rather than
                // adding to it.
                TextView field = (TextView) byId(p[0]);
                field.requestFocus();
                field.setText(p.length > 1 ? p[1] : "");
                break;
            }
            case "enter": { // the keyboard's action key on that field, as a search's submit
                TextView field = (TextView) byId(arg);
                // The options are masked down to the action id, which is what the keyboard sends,
                // such as IME_ACTION_SEARCH.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "menu": menu(top, arg); break;
            case "back": {
                List<Dialog> dialogs = dialogs(top);
                // With an outside app open, back answers it as cancelled; otherwise the newest
                // dialog closes before the activity receives back.
                if (outsideCaller == top) answerOutside(Activity.RESULT_CANCELED, null);
                else if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).onBackPressed();
                else top.onBackPressed();
                break;
            }
            case "scroll": { // to the list's end, which makes the app load more
                RecyclerView list = (RecyclerView) (arg.isEmpty() ? first(decor, RecyclerView.class) : byId(arg));
                // Scrolls by 1048576 px and then jumps to the last position, so the last visible
                // row nears the item count and scroll listeners fire.
                list.scrollBy(0, 1 << 20);
                list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
                break;
            }
            case "refresh": { // as a pull to refresh does
                SwipeRefreshLayout layout = first(decor, SwipeRefreshLayout.class);
                // The listener is private, so it is read by reflection, because
                // setRefreshing(true) alone does not call it.
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                layout.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
                break;
            }
            case "push": { // key=value pairs; a word without '=' continues the value before it
                Map<String, String> data = new LinkedHashMap<>();
                String key = null;
                for (String word : arg.split(" ")) {
                    // For example, "title=New grievance id=7" gives title "New grievance" and id
                    // "7"; words before the first key are dropped.
                    if (word.contains("=")) data.put(key = word.substring(0, word.indexOf('=')), word.substring(word.indexOf('=') + 1));
                    else if (key != null) data.put(key, data.get(key) + " " + word);
                }
                // The message goes straight to the service's handler, as the messaging library
                // would deliver a data message.
                service().onMessageReceived(new RemoteMessage(data));
                break;
            }
            case "token": service().onNewToken(arg); break;
            // Numbers count from 1, as they are printed for notifications.
            case "open": open(Integer.parseInt(arg)); break;
            case "pick": {
                File file = new File(arg).getAbsoluteFile();
                // A pick needs both an open picker and an existing file.
                if (outsideCaller == null || !file.isFile()) throw new IllegalArgumentException("no picker is open, or no file " + file);
                // The result carries a content URI from Picked, as a gallery would return.
                answerOutside(Activity.RESULT_OK, new Intent().setData(Picked.add(file)));
                break;
            }
            case "allow": case "deny": {
                if (permission == null) throw new IllegalArgumentException("no permission is asked for");
                // For allow, the permissions are granted to the application before the result is
                // delivered, so the app's later checks see them as granted.
                if (name.equals("allow")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.requestedPermissions);
                int[] results = new int[permission.requestedPermissions.length];
                Arrays.fill(results, name.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // The result goes to the activity that asked, which may no longer be on top.
                permissionActivity.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, results);
                // Cleared so each request is answered by allow or deny only once.
                permission = null;
                break;
            }
            // Both only lead to settle, where wait adds its minimum time.
            case "wait": case "screen": break;
            // For an unknown command, the exception has no message, so HELP is printed.
            default: throw new IllegalArgumentException();
        }
    }

    /** Idles the main looper (replies from the backend arrive) until the screen has been quiet for 1.5 s, then prints it. */
    private void settle(long atLeast) throws Exception {
        // quiet is when the screen last changed. The loop ends after 1.5 s of quiet once atLeast
        // has passed, or at atLeast plus 20 s in any case.
        long begin = System.currentTimeMillis(), quiet = begin;
        String screen = null;
        while (true) {
            // The real sleep gives OkHttp's threads time to post their replies to the looper.
            Thread.sleep(10);
            try {
                // Advances the paused main looper by 10 ms, running posted callbacks and delays
                // that fall due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                observe();
            } catch (Throwable t) {
                crash(t);
            }
            long now = System.currentTimeMillis();
            // A running HTTP call also counts as activity, so a slow reply is not cut off by the
            // quiet timeout.
            if (!render().equals(screen) || ((OkHttpClient) ApiHelper.getClient().callFactory()).dispatcher().runningCallsCount() > 0) {
                screen = render();
                quiet = now;
            }
            // For example, with atLeast 0, a screen that stops changing at 200 ms ends the loop at
            // 1700 ms; a screen that keeps changing is printed after 20 s.
            if (now - begin >= atLeast && now - quiet >= 1500 || now - begin >= atLeast + 20000) break;
        }
        events.forEach(System.out::println);
        events.clear();
        // The screen now on top is printed in full, so it is left out of the passed-through list.
        if (!stack.isEmpty()) opened.remove(current().getClass().getSimpleName());
        if (!opened.isEmpty()) System.out.println("(passed through " + String.join(", ", opened) + ")");
        opened.clear();
        if (stack.isEmpty()) System.out.println("The app has closed.");
        else System.out.print(screen + menus(current()) + (outsideCaller == current() ? "(an outside app is open: pick <image file>, or back)\n" : ""));
    }

    /** Follows started and finished activities; notes outside intents, permission prompts, toasts and notifications. */
    private void observe() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // The shadow hands these out newest first, so adding at index 0 restores the order in
        // which they were started.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(last).getNextStartedActivityForResult()) != null; ) started.add(0, r);
        while (shadowOf(last).getNextStartedActivity() != null) ;
        for (ShadowActivity.IntentForResult r : started) {
            ComponentName component = r.intent.getComponent();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) continue; // announced below
            // Only intents naming a component of this package become screens; others, such as a
            // tel: call or a picker, are reported.
            if (component != null && component.getPackageName().equals(last.getPackageName())) {
                start(r.intent, r.requestCode);
            } else {
                events.add("outside app: " + describe(r.intent));
                if (r.requestCode >= 0) {
                    // When a result is wanted, the current screen waits for pick or back.
                    outsideCaller = current();
                    outsideRequest = r.requestCode;
                }
            }
        }
        // Walks from the top down, so removing an entry leaves lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            Activity activity = s.controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            stack.remove(i);
            // The lifecycle is finished by hand in the order pause, stop, destroy, skipping steps
            // the activity has already passed.
            if (s.resumed) s.controller.pause();
            if (!activity.isDestroyed()) s.controller.stop().destroy();
            // Delivers setResult's code and data to the caller that asked for a result, unless
            // that caller is finishing too.
            if (s.requestCode >= 0 && s.caller != null && !s.caller.isFinishing())
                shadowOf(s.caller).callOnActivityResult(s.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (stack.isEmpty()) return;
        Screen top = stack.get(stack.size() - 1);
        // The screen uncovered by a finish is resumed again.
        if (!top.resumed) top.controller.resume();
        top.resumed = true;
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        // getLastRequestedPermission keeps returning the same request, so the identity check
        // announces each request once.
        if (request != null && asked.stream().noneMatch(r -> r == request)) {
            asked.add(permission = request);
            permissionActivity = current();
            events.add("the app asks for permission: " + String.join(", ", request.requestedPermissions) + " (allow or deny)");
        }
        // The toast count only grows, so a rise means a new toast; only the latest text is
        // printed, even if several toasts came in one tick.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            events.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification n : shadowOf((NotificationManager) last.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (posted.stream().noneMatch(p -> p == n)) {
                posted.add(n);
                events.add("notification " + posted.size() + ": " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Activity caller = current();
        // The covered screen is paused first, as Android pauses it before the new one shows.
        if (caller != null && stack.get(stack.size() - 1).resumed) {
            stack.get(stack.size() - 1).controller.pause();
            stack.get(stack.size() - 1).resumed = false;
        }
        Screen s = new Screen();
        s.requestCode = requestCode;
        s.caller = caller;
        try {
            // setup runs create, start, postCreate and resume and makes the activity visible,
            // which is why a new Screen starts as resumed.
            s.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            stack.add(s);
            last = current();
            opened.add(last.getClass().getSimpleName());
        } catch (Throwable t) {
            // A screen that fails to start is reported and not pushed.
            crash(t);
        }
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private void answerOutside(int resultCode, Intent data) {
        Activity caller = outsideCaller;
        outsideCaller = null;
        // The caller's onActivityResult gets the request code saved when the outside intent was
        // seen.
        shadowOf(caller).callOnActivityResult(outsideRequest, resultCode, data);
    }

    /** Taps a notification: its activities start as a new task, other intents go outside the app. */
    private void open(int number) {
        PendingIntent pending = ((Notification) posted.get(number - 1)).contentIntent;
        Intent[] intents = shadowOf(pending).getSavedIntents();
        // A broadcast or service PendingIntent, or one without an explicit component, is only
        // reported.
        if (!shadowOf(pending).isActivityIntent() || intents[0].getComponent() == null) {
            events.add("outside app: " + describe(intents[0]));
            return;
        }
        // CLEAR_TASK finishes every open screen, and observe removes them on the next tick.
        if ((intents[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.forEach(s -> s.controller.get().finish());
        // The saved intents start in order, so the last one ends on top.
        for (Intent intent : intents) start(intent, -1);
    }

    private SpandhanaNotificationService service() {
        // The service is created once and reused, so it keeps its state between push and token
        // commands.
        if (service == null) service = Robolectric.buildService(SpandhanaNotificationService.class).create().get();
        return service;
    }

    private void crash(Throwable t) {
        events.add("CRASH (the app would stop here): " + t);
        t.printStackTrace();
    }

    private static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (intent.getDataString() == null ? "" : " " + intent.getDataString())
                + (intent.getType() == null ? "" : " type " + intent.getType()) + (inner == null ? "" : " (" + describe(inner) + ")");
    }

    /** The current screen as text; notes the views that tap can find by their text. */
    private String render() {
        hitViews.clear();
        hitLabels.clear();
        // With an empty stack there is nothing to draw and no tap targets.
        if (stack.isEmpty()) return "";
        List<String> out = new ArrayList<>();
        out.add("== " + current().getClass().getSimpleName() + " ==");
        walk(current().getWindow().getDecorView(), out);
        for (Dialog dialog : dialogs(current())) {
            int views = hitViews.size();
            out.add("-- dialog --");
            walk(dialog.getWindow().getDecorView(), out);
            // a dialog's views come first when looking for a text to tap
            hitViews.addAll(0, new ArrayList<>(hitViews.subList(views, hitViews.size())));
            hitLabels.addAll(0, new ArrayList<>(hitLabels.subList(views, hitLabels.size())));
        }
        // Removes the invisible direction-mark characters so they do not reach the printed text.
        return String.join("\n", out).replaceAll("[\u200e\u200f\u202a-\u202e]", "") + "\n";
    }

    private void walk(View v, List<String> out) {
        // An invisible view and everything under it are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        // A drawer child with a gravity is the drawer panel, and it is shown only while open.
        if (v.getParent() instanceof DrawerLayout && ((DrawerLayout.LayoutParams) v.getLayoutParams()).gravity != Gravity.NO_GRAVITY
                && !((DrawerLayout) v.getParent()).isDrawerOpen(v)) return;
        if (v.getParent() instanceof ViewPager && ((View) v.getParent()).getWidth() > 0 // only the current page
                && v.getLeft() / ((View) v.getParent()).getWidth() != ((ViewPager) v.getParent()).getCurrentItem()) return;
        String label = null, line = null;
        if (v instanceof EditText) {
            TextView t = (TextView) v;
            // Tap on an edit field can match its text or its hint.
            label = t.getText() + " " + t.getHint();
            line = "[" + idName(v) + ": " + t.getText() + " / " + (t.getHint() == null ? "" : t.getHint()) + "]"
                    + (t.getError() == null ? "" : " error: " + t.getError());
        } else if (v instanceof CompoundButton) {
            label = ((TextView) v).getText().toString();
            boolean on = ((CompoundButton) v).isChecked();
            line = (v instanceof RadioButton ? (on ? "(x) " : "( ) ") : (on ? "[x] " : "[ ] ")) + label;
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            label = ((TextView) v).getText().toString().replace("\n", " / ");
            // Angle brackets mark what can be tapped.
            line = v instanceof Button || v.isClickable() ? "<" + label + ">" : label;
        } else if (v instanceof ImageView && v.isClickable()) {
            label = v.getContentDescription() != null ? v.getContentDescription().toString() : idName(v);
            line = "<" + label + ">";
        } else if (v instanceof ImageView && v.getId() != View.NO_ID && ((ImageView) v).getDrawable() != null) {
            line = "(image " + idName(v) + ")";
        } else if (v instanceof ProgressBar && ((ProgressBar) v).isIndeterminate()) {
            line = "(progress)";
        } else if (v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) {
            line = "(refreshing)";
        }
        if (line != null) out.add(line);
        if (label != null) {
            hitViews.add(v);
            hitLabels.add(label);
        }
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            out.add("list " + idName(v) + ": " + count + " rows" + (count > 0 ? ", shown:" : ""));
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                walk(list.getChildAt(i), row);
                // Inside rows, image markers are dropped so each row shows only its texts.
                row.removeIf(text -> text.startsWith("(image"));
                // Rows are numbered by adapter position plus one, so after scrolling the first row
                // shown may read 21.
                out.add("  " + (list.getChildAdapterPosition(list.getChildAt(i)) + 1) + ". " + String.join(" | ", row));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The options menu (with "up") and the drawer's items, which `menu` chooses from. */
    private static String menus(Activity activity) {
        NavigationView drawer = first(activity.getWindow().getDecorView(), NavigationView.class);
        return titles("menu: ", optionsMenu(activity)) + (drawer == null ? "" : titles("drawer: ", drawer.getMenu()));
    }

    private static String titles(String name, Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) titles.add(menu.getItem(i).getTitle().toString());
        return titles.isEmpty() ? "" : name + String.join(" | ", titles) + "\n";
    }

    private static Menu optionsMenu(Activity activity) {
        // A PopupMenu supplies an empty Menu for the activity to fill, without touching its real
        // action bar.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        // up is added when the bar shows the home arrow, so "menu up" sends android.R.id.home.
        if (bar != null && (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) menu.add(0, android.R.id.home, 0, "up");
        return menu;
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle().toString().equalsIgnoreCase(title)) return menu.getItem(i);
        return null;
    }

    private static void menu(Activity activity, String title) {
        MenuItem item = item(optionsMenu(activity), title);
        NavigationView drawer = first(activity.getWindow().getDecorView(), NavigationView.class);
        // The options menu is tried before the drawer, and the drawer works only when the activity
        // is its listener.
        if (item != null) activity.onOptionsItemSelected(item);
        else if (drawer != null && (item = item(drawer.getMenu(), title)) != null && activity instanceof NavigationView.OnNavigationItemSelectedListener)
            ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(item);
        else throw new IllegalArgumentException("no menu item '" + title + "'");
    }

    private View find(String text) {
        // exact before partial matches, and views that take a tap before those that don't
        for (int pass = 0; pass < 4; pass++) {
            for (int i = 0; i < hitViews.size(); i++) {
                String label = hitLabels.get(i).toLowerCase();
                // Pass 0 wants an exact, tappable label, pass 1 an exact label, pass 2 a
                // contained, tappable one, and pass 3 a contained one.
                if ((pass < 2 ? label.equals(text.toLowerCase()) : label.contains(text.toLowerCase()))
                        && (pass % 2 == 1 || clickable(hitViews.get(i)) != null)) return hitViews.get(i);
            }
        }
        throw new IllegalArgumentException("nothing on the screen reads '" + text + "'");
    }

    private View byId(String name) {
        // An unknown id name gives 0, which then matches nothing.
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        List<View> roots = new ArrayList<>();
        // Dialogs are searched before the activity, newest first.
        for (Dialog dialog : dialogs(current())) roots.add(0, dialog.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        for (View root : roots) {
            View v = id == 0 ? null : root.findViewById(id);
            // isShown needs the view and all its ancestors to be visible.
            if (v != null && v.isShown()) return v;
        }
        throw new IllegalArgumentException("no view with id '" + name + "' is shown");
    }

    private static View clickable(View v) {
        // Climbs to the nearest clickable ancestor, so a tap on a row's text reaches the row.
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null)
            if (x.isClickable()) return x;
        return null;
    }

    private static void click(View v) {
        View target = clickable(v) == null ? v : clickable(v);
        // A disabled target is refused, and the message is printed in place of the screen.
        if (!target.isEnabled()) throw new IllegalArgumentException("that is disabled");
        target.performClick();
    }

    private static <T> T first(View v, Class<T> type) {
        // a closed drawer is invisible, yet its items can be chosen
        if (type.isInstance(v) && (v.isShown() || v instanceof NavigationView)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static List<Dialog> dialogs(Activity activity) {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context c = dialog.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (dialog.isShowing() && c == activity) shown.add(dialog);
        }
        return shown;
    }

    private static String idName(View v) {
        try {
            // Ids without an entry name in these resources give an empty name.
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's media store as far as the app reads a picked photo: its file path (_data). */
    public static class Picked extends ContentProvider {
        private static final List<File> FILES = new ArrayList<>();

        static Uri add(File file) {
            FILES.add(file);
            // The number in the URI is the file's place in FILES counted from 1, and file()
            // reverses it.
            return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + FILES.size());
        }

        private static File file(Uri uri) {
            return FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE});
            // Each query returns one row, whatever the projection asks for.
            cursor.addRow(new Object[]{file(uri).getPath(), file(uri).getName(), file(uri).length()});
            return cursor;
        }

        /**
         * The MIME type is guessed from the file name; e.g. photo.jpg gives image/jpeg.
         */
        @Override public String getType(Uri uri) { return URLConnection.guessContentTypeFromName(file(uri).getName()); }
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
