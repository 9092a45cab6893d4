package com.jalnera.whossmarter.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.jalnera.whossmarter.GLog;
import com.jalnera.whossmarter.WhosSmarter;

import java.io.IOException;

/**
 * Keeps the GCM registration id in the app's shared preferences, with the app version it was
 * registered under: a new version registers again.
 */
public class GCMUtils {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String PREFERENCES = "GCM";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	/**
	 * Returns "" when no id is stored, or when it was stored under another app version.
	 */
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		// Integer.MIN_VALUE as the default differs from any positive versionCode, so an id stored
		// without a version counts as absent.
		if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context))
			return "";
		return registrationId;
	}

	/**
	 * Registers with GCM off the UI thread and stores the new id.
	 */
	public static void registerBackground() {
		// The activity is taken on the calling thread, before the task runs.
		final WhosSmarter activity = WhosSmarter.getActivity();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// register blocks on the network, which is why this runs in the background. On
					// an IOException the stored id stays as it was.
					String regid = activity.initGCMInstance().register(SENDER_ID);
					GLog.i("GCMUtils", "Device registered, registration id=" + regid);
					Context context = activity.getApplicationContext();
					// The id and the version are written in one commit, so they stay paired.
					context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
							.putString(PROPERTY_REG_ID, regid)
							.putInt(PROPERTY_APP_VERSION, getAppVersion(context))
							.commit();
				} catch (IOException ex) {
					GLog.e("GCMUtils", ex);
				}
				return null;
			}
		}.execute();
	}

	private static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
