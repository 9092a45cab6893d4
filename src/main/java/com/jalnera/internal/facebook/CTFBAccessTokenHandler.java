/*
 * Keeps one shared copy of the Facebook access token up to date. init stores the token the SDK
 * holds now and starts tracking, and from then on the SDK's change callback overwrites the copy
 * after logins, logouts and refreshes.
 */
package com.jalnera.internal.facebook;

import com.jalnera.whossmarter.GLog;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

/*
 * This Class uses for track AccessToken
 * */

public class CTFBAccessTokenHandler extends AccessTokenTracker {

	private AccessToken mAccessToken;
	private static CTFBAccessTokenHandler sInstance = null;

	static CTFBAccessTokenHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CTFBAccessTokenHandler();
		}
		return sInstance;
	}

	/**
	 * Call this once before getAccessToken; until then the cached token stays null.
	 */
	void init() {
		mAccessToken = AccessToken.getCurrentAccessToken();
		startTracking();
	}

	AccessToken getAccessToken() {
		return mAccessToken;
	}

	@Override
	public void stopTracking() {
		super.stopTracking();
	}

	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
			AccessToken currentAccessToken) {
		GLog.i(CTFBManager.TAG, "onCurrentAccessTokenChanged");
		mAccessToken = currentAccessToken;
	}

}
