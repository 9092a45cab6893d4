/*
 * Stand-in for the AdColony ad network, which is not rebuilt here. Once configured, a request is
 * filled on the main looper with an ad that plays at once when shown; a test's own call can set
 * sFill to false so that requests are not filled.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
	public static boolean sFill = true;
	public static String sAppId;
	/** The last ad that filled a request, for a test to expire. */
	public static AdColonyInterstitial sLastAd;

	public static boolean configure(Activity activity, String appId, String... zoneIds) {
		sAppId = appId;
		return true;
	}

	public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sAppId != null && sFill)
					listener.onRequestFilled(sLastAd = new AdColonyInterstitial(listener));
				else
					listener.onRequestNotFilled(new AdColonyZone());
			}
		});
		return true;
	}
}
