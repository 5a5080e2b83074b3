/*
 * Turns incoming Firebase data messages into system notifications and stores the messaging token
 * whenever it is issued. onMessageReceived reads the "type" key and hands the message to one of
 * four builders. Each builder gives the notification the same look: a large and small icon, high
 * priority, the default sound, and "title" and "body" from the payload. Each then attaches its own
 * tap action, runs setChannelID, and posts the notification. Any exception a builder throws is
 * caught once, in onMessageReceived, and sent to Crashlytics.
 */
package com.velnotix.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velnotix.R;
import com.velnotix.features.grievance_details.activities.GrievanceDetailActivity;
import com.velnotix.features.notifications.NotificationsActivity;
import com.velnotix.features.profile.ProfileScreenActivity;
import com.velnotix.features.splash.SplashScreenActivity;

import java.util.Map;
import java.util.Random;

import timber.log.Timber;

public class SpandhanaNotificationService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Called when the token is first issued or later replaced, so the stored value always
        // holds the newest token for the app to read.
        SharedPreferenceHelper.getInstance(this).saveFirebaseID(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {

            // Logs the whole data payload at error level, so it shows up even when only
            // error-level logging is enabled.
            Timber.e("message receved" + remoteMessage.getData());

            if (remoteMessage.getData()!=null){
                Map<String, String> mMap = remoteMessage.getData();

                // An empty payload falls through every branch, so no notification is shown.
                if (mMap.size() > 0) {
                    // The "type" value is matched case-insensitively against update, screen, url
                    // and notification. A missing or unknown type leaves the message silently
                    // ignored.
                    if (mMap.get("type") != null && mMap.get("type").equalsIgnoreCase("update")) {

                        showNotificationForUpdate(remoteMessage);

                    } else if (mMap.get("type") != null && mMap.get("type").equalsIgnoreCase("screen")) {

                        showNotificationForEscalationDetails(remoteMessage);
                    } else if (mMap.get("type") != null && mMap.get("type").equalsIgnoreCase("url")) {

                        showNotificationForUrl(remoteMessage);
                    } else if (mMap.get("type") != null && mMap.get("type").equalsIgnoreCase("notification")) {

                        showPlainNotification(remoteMessage);
                    }
                }

            }

        } catch (Exception e) {
            // This catch is the only handler for the builders, which all declare throws Exception.
            // Any failure, such as a missing key that a builder dereferences, drops that one
            // message after it is logged.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    private void showNotificationForUrl(RemoteMessage remoteMessage) throws Exception {

        Bitmap icon = null;

        // The large icon is set only when the drawable resolves. The cast expects a
        // BitmapDrawable, and if it fails the exception reaches the catch in onMessageReceived.
        if (ContextCompat.getDrawable(this, R.drawable.spandana_te) != null)
            icon = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.spandana_te)).getBitmap();


        // The empty channel id is a placeholder; setChannelID replaces it on Android O and later.
        // If "title" or "body" is absent, the text is simply left null.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "")
                        .setLargeIcon(icon)
                        .setSmallIcon(R.drawable.ic_work).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"));

        // The payload's "ref1" value becomes the data URI, so the system opens it in whatever app
        // handles ACTION_VIEW for that address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(remoteMessage.getData().get("ref1")));

        // Intent equality includes the data URI, so notifications carrying different "ref1" URLs
        // get separate PendingIntents even though the request code is always 0.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        setChannelID(mBuilder, notificationManager);

        mBuilder.setContentIntent(contentIntent);

        mBuilder.setAutoCancel(true);


        Random rand = new Random();
        // A random id makes each URL notification stack beside earlier ones instead of replacing
        // them. Two messages only collide if they draw the same int.
        int notificaitonID = rand.nextInt();


        notificationManager.notify(notificaitonID, mBuilder.build());
    }

    private void showPlainNotification(RemoteMessage remoteMessage) throws Exception {

        Bitmap icon = null;

        if (ContextCompat.getDrawable(this, R.drawable.spandana_te) != null)
            icon = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.spandana_te)).getBitmap();


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "")
                        .setLargeIcon(icon)
                        .setSmallIcon(R.drawable.ic_work).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"));

        Intent intent = new Intent(this, SplashScreenActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds the splash screen's declared parent activities below it, so pressing Back from the
        // tapped notification moves through them.
        stackBuilder.addParentStack(SplashScreenActivity.class);

        stackBuilder.addNextIntent(intent);

        // Every plain notification shares request code 0 with FLAG_UPDATE_CURRENT. Because the
        // splash intent carries no extras, reusing that one PendingIntent changes nothing.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        setChannelID(mBuilder, notificationManager);

        mBuilder.setContentIntent(contentIntent);

        mBuilder.setAutoCancel(true);


        Random rand = new Random();
        int notificaitonID = rand.nextInt();


        notificationManager.notify(notificaitonID, mBuilder.build());
    }

    private void showNotificationForEscalationDetails(RemoteMessage remoteMessage) throws Exception {

        Bitmap icon = null;

        if (ContextCompat.getDrawable(this, R.drawable.spandana_te) != null)
            icon = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.spandana_te)).getBitmap();


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "")
                        .setLargeIcon(icon)
                        .setSmallIcon(R.drawable.ic_work).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"));


        // "ref1" chooses the screen to open. An unmatched value posts nothing, and a missing
        // "ref1" throws here and is caught in onMessageReceived.
        if (remoteMessage.getData().get("ref1").equalsIgnoreCase("grievance_details")) {
            Intent intent = new Intent(this, GrievanceDetailActivity.class);
            // The detail screen gets the stored officer id, the grievance id from "ref2", the
            // escalation id from "ref3", and a marker of where it was opened from.
            intent.putExtra(Constants.OFFICER_ID, SharedPreferenceHelper.getInstance(this).getUserId());
            intent.putExtra(Constants.GRIEVANCE_ID, remoteMessage.getData().get("ref2"));
            intent.putExtra(Constants.ESCALATION_ID, remoteMessage.getData().get("ref3"));
            intent.putExtra(Constants.FROM, "Notification_screen");
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            stackBuilder.addParentStack(GrievanceDetailActivity.class);

            stackBuilder.addNextIntent(intent);

            Random rand = new Random();
            // The id is drawn before the PendingIntent because it serves as both the request code
            // and the notification id.
            int notificaitonID = rand.nextInt();

            // The notification's own request code keeps a later grievance's extras off its intent.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(notificaitonID, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            setChannelID(mBuilder, notificationManager);

            mBuilder.setContentIntent(contentIntent);

            mBuilder.setAutoCancel(true);

            notificationManager.notify(notificaitonID, mBuilder.build());
        } else if (remoteMessage.getData().get("ref1").equalsIgnoreCase("profile_update")) {
            Intent intent = new Intent(this, ProfileScreenActivity.class);
            intent.putExtra(Constants.OFFICER_ID, SharedPreferenceHelper.getInstance(this).getUserId());
            intent.putExtra(Constants.FROM, "Notification_screen");
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(ProfileScreenActivity.class);

            stackBuilder.addNextIntent(intent);

            // Request code 0 with FLAG_UPDATE_CURRENT means the newest profile notification's
            // extras replace those on any earlier one that is still pending.
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            setChannelID(mBuilder, notificationManager);

            mBuilder.setContentIntent(contentIntent);

            mBuilder.setAutoCancel(true);

            // A fixed id of 1 makes a new profile notification replace the one already showing.
            // The update path also uses id 1, so each of the two replaces the other.
            notificationManager.notify(1, mBuilder.build());
        } else if (remoteMessage.getData().get("ref1").equalsIgnoreCase("notifications")) {
            Intent intent = new Intent(this, NotificationsActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            stackBuilder.addParentStack(NotificationsActivity.class);

            stackBuilder.addNextIntent(intent);

            PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            setChannelID(mBuilder, notificationManager);

            mBuilder.setContentIntent(contentIntent);

            mBuilder.setAutoCancel(true);


            Random rand = new Random();
            // A random id lets several notifications-list alerts stay visible together.
            int notificaitonID = rand.nextInt();


            notificationManager.notify(notificaitonID, mBuilder.build());
        }


    }

    private void showNotificationForUpdate(RemoteMessage remoteMessage) throws Exception {

        Bitmap icon = null;

        if (ContextCompat.getDrawable(this, R.drawable.spandana_te) != null)
            icon = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.spandana_te)).getBitmap();


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "")
                        .setLargeIcon(icon)
                        .setSmallIcon(R.drawable.ic_work).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"));

        // The update message always opens this fixed store listing and ignores "ref1".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.spandhana"));

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        setChannelID(mBuilder, notificationManager);

        mBuilder.setContentIntent(contentIntent);

        mBuilder.setAutoCancel(true);

        // Uses the same id 1 as the profile_update branch, so only one of those two notifications
        // is ever visible at a time.
        notificationManager.notify(1, mBuilder.build());
    }

    /**
     * On Android O and later a notification without a valid channel is not shown, so this must run
     * before build(). Earlier versions skip it and use the builder's PRIORITY_HIGH instead.
     */
    private void setChannelID(NotificationCompat.Builder mBuilder, NotificationManager notificationManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every notification type shares this single channel id, so a user who mutes the
            // channel silences all of them.
            final String CHANNEL_ID = "my_channel_01";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Create the notification channel and attach it to the builder.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "channel", importance);
            mBuilder.setChannelId(CHANNEL_ID);

            // This runs on every post. Registering an id that already exists keeps the existing
            // channel, including any importance the user has changed.
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
