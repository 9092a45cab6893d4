/* Stand-in for the GameAnalytics SDK (see GameAnalytics): it records the activity it starts with. */
package com.gameanalytics.sdk;

import android.app.Activity;

public class GAPlatform {
	public static Activity sActivity;

	public static void initializeWithActivity(Activity activity) {
		sActivity = activity;
	}
}
