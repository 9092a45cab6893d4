/* Stand-in for the Facebook SDK's app events, which are not sent anywhere here. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
	/**
	 * Records nothing here; the SDK logs an app activation.
	 */
	public static void activateApp(Application application) {
	}
}
