/*
 * Each time the service handles a work intent, it re-sends one fixed intent with the
 * cloud-messaging receive action as an ordered broadcast; the incoming intent's contents are
 * ignored.
 */
package com.jalnera.whossmarter.pushnotification;

import android.app.IntentService;
import android.content.Intent;

public class PushNotificationHandleService extends IntentService {
    public static String BROADCAST = "com.google.android.c2dm.intent.RECEIVE";
    
    private static Intent broadcast = new Intent(BROADCAST);

    public PushNotificationHandleService() {
        super("NoticeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendOrderedBroadcast(broadcast, null);
    }
}
