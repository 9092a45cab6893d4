/*
 * Turns an incoming cloud-messaging broadcast into a status-bar notification. onReceive stores the
 * context in ctx and reads the message type. For any type other than send-error or deleted, it
 * passes the intent's payload and alert extras to sendNotification. sendNotification picks a title
 * and launch activity class by the app's package name, then builds and posts the notification. The
 * payload rides in the launch intent so the opened activity can read it, and sendNotification
 * relies on onReceive having set ctx first.
 */
package com.jalnera.whossmarter.pushnotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalnera.brainpuzzlecore.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set on each onReceive and read by sendNotification, so sendNotification works only after
     * onReceive has stored it.
     */
    Context ctx;

    /**
     * Every notification is posted under this one id, so a new message replaces the one still
     * showing instead of stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1392;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        ctx = context;
        String messageType = gcm.getMessageType(intent);
        Log.i("GCMBroadcastReceiver", "on received notification");
        // A null message type also passes this test, so plain data messages and unknown types all
        // become notifications.
        if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) &&
                !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            String payloadString = intent.getStringExtra("payload");
            String alertString = intent.getStringExtra("alert");
            Log.i("GCMBroadcastReceiver", "Going to send notification");
            sendNotification(payloadString,alertString);
        }
        // Reports the ordered broadcast as handled to receivers later in the order; it runs
        // whether or not a notification was posted.
        setResultCode(Activity.RESULT_OK);

    }

    private void sendNotification(String payload, String msg) {
        String appName = null;
        Class<?> intentClass = null;
        try {
            // The package name chooses the title and launch activity; if the chosen class cannot
            // be loaded, intentClass stays null and nothing is posted.
            if (ctx.getApplicationContext().getPackageName().equals("com.jalnera.mentalcombatplus")) {
                appName = "Brain Puzzle & Friends Plus";
                intentClass = Class.forName("com.jalnera.mentalcombatplus.MentalCombatPlus");
            } else {
                Log.i("GCMBroadcastReceiver", "Its  a normal build");
                appName = "Brain Teasers & Buddies";
                intentClass = Class.forName("com.jalnera.brainpuzzle.BrainPuzzleFree");
            }

        } catch (ClassNotFoundException e) {
            Log.i("GCMBroadcastReceiver", "ClassNotFoundException Occured");

        }
        if(intentClass != null) {
            mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Log.i("GCMBroadcastReceiver", "creating notification");
            NotificationCompat.Builder nBuilder;
            // From Lollipop on, the full icon goes in the large slot and a separate small icon is
            // used; older versions show the full icon as the small one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nBuilder =
                        new NotificationCompat.Builder(ctx)
                                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.mc_icon_free))
                                .setSmallIcon(R.drawable.mc_notif_icon)
                                .setContentTitle(appName)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                                .setContentText(msg);
            } else {
                nBuilder =
                        new NotificationCompat.Builder(ctx)
                                .setSmallIcon(R.drawable.mc_icon_free)
                                .setContentTitle(appName)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                                .setContentText(msg);
            }
            Intent notificationIntent = new Intent(ctx, intentClass);
            // CLEAR_TOP with SINGLE_TOP reuses an instance of the activity already in the task,
            // clearing anything above it and handing it the payload instead of stacking a new
            // copy.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("payload", payload);
            // Masking keeps the low 28 bits of the clock, giving a non-negative request code that
            // usually differs between messages, so FLAG_UPDATE_CURRENT does not rewrite an earlier
            // PendingIntent's payload.
            int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, iUniqueId,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The pattern waits 500 ms and then vibrates for 500 ms.
            nBuilder.setVibrate(new long[]{500,500});
            nBuilder.setContentIntent(contentIntent);
            nBuilder.setSound(RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            nBuilder.setAutoCancel(true);
            mNotificationManager.notify(NOTIFICATION_ID,
                    nBuilder.build());
            Log.i("GCMBroadcastReceiver", "notification sent");
        }
        else {
            Log.i("GCMBroadcastReceiver", "intentClass == null");
        }
    }
}
