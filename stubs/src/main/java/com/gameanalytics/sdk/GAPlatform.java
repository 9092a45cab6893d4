/* Stand-in for the GameAnalytics SDK (see GameAnalytics): nothing to start here. */
package com.gameanalytics.sdk;

import android.app.Activity;

public class GAPlatform {
	public static void initializeWithActivity(Activity activity) {
	}
}
