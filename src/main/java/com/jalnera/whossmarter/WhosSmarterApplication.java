/*
 * Reads the build type from manifest meta-data and the debuggable flag, then starts the Facebook
 * SDK, app event logging and Flurry. Flurry gets a paid or free key depending on the build type,
 * and its logging is on only in debuggable builds. init has to run before the Flurry builder
 * because the builder uses both flags.
 */
package com.jalnera.whossmarter;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

public class WhosSmarterApplication extends Application {

	private boolean isPaidApp;
	private boolean isDebuggable;
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		new FlurryAgent.Builder()
			.withLogEnabled(isDebuggable)
			.build(this, isPaidApp ? "YOUR_FLURRY_API_KEY_PAID" : "YOUR_FLURRY_API_KEY_FREE");
	}
	
	private void init () {
		isPaidApp = getBuildTye().equalsIgnoreCase("Paid");
		// A nonzero result of masking the flags with FLAG_DEBUGGABLE means the build is
		// debuggable.
		isDebuggable =  (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}
	
	/**
	 * Returns the "BuildType" meta-data string, or null when the package lookup fails.
	 */
	private String getBuildTye() {
		String buildType = null;
		ApplicationInfo ai;
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle =ai.metaData;
			buildType = aBundle.getString("BuildType");
		} catch (PackageManager.NameNotFoundException e) {
			buildType = null;
			GLog.e(e);
		}
		return buildType;
	}
	
}
