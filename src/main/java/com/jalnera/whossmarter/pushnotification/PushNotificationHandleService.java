package com.jalnera.whossmarter.pushnotification;

import android.app.IntentService;
import android.content.Intent;

import com.jalnera.whossmarter.Utils;

/**
 * Each handled intent rebroadcasts one fixed ordered intent with no permission required of
 * receivers.
 */
public class PushNotificationHandleService extends IntentService {
    public static String BROADCAST = "com.google.android.c2dm.intent.RECEIVE";
    
    /**
     * The intent is built once at class load, so later changes to BROADCAST do not change the
     * action it carries.
     */
    private static Intent broadcast = new Intent(BROADCAST);

    public PushNotificationHandleService() {
        super("NoticeService");
        BROADCAST = Utils.getAppId();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendOrderedBroadcast(broadcast, null);
    }
}
