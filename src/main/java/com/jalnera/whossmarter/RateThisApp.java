package com.jalnera.whossmarter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, or in the browser where no store app is installed.
 */
public class RateThisApp {
	public static void rateThisApp() {
		try {
			WhosSmarter.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + Utils.getAppId())));
		} catch (ActivityNotFoundException e) {
			Utils.openURL(Utils.getAppUrl());
		}
	}
}
