/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
	private static String sApplicationId;

	/** Reads the application id from the manifest's com.facebook.sdk.ApplicationId meta-data. */
	public static void sdkInitialize(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			sApplicationId = ai.metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (PackageManager.NameNotFoundException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	public static boolean isInitialized() {
		return sApplicationId != null;
	}

	public static String getApplicationId() {
		return sApplicationId;
	}
}
