/*
 * Fetches the app's link host from the Graph API and caches its canonical URL and id on one shared
 * instance. A caller passes a listener to askForAppLinkId, which sends an asynchronous GET. The
 * callback stores both values and reports success, or reports failure on any exception.
 * isAppLinksAvailable becomes true only after both values are stored.
 */
package com.jalnera.internal.facebook;

import android.util.Log;

import com.jalnera.whossmarter.GLog;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTFBAppLinkHandler  {

	/*
	 * This should be replace by actual app link id
	 */
	private final String mAppLink = "https://fb.me/YOUR_APP_LINK_ID";
	private String mCanonicalUrl;
	private String mAppLinkId;
	private static CTFBAppLinkHandler sInstance = null;
	private CTFBHandler.AppLinkRequestListner mAppLinkRequestListner;

	public static CTFBAppLinkHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CTFBAppLinkHandler();
		}
		return sInstance;
	}

	String getAppLinkCanonicalUrl() {
		return mCanonicalUrl;
	}

	String getAppLinkId() {
		return mAppLinkId;
	}

	void askForAppLinkId(
			CTFBHandler.AppLinkRequestListner onCompleteListner) {
		// The listener is read only when the response arrives, so a second request made before the
		// first completes sends both results to the newer listener.
		mAppLinkRequestListner = onCompleteListner;
		initAppLink();
	}

	boolean isAppLinksAvailable() {
		return mCanonicalUrl != null && mAppLinkId != null;
	}
	
	void initAppLink() {
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/app/"
				+ "app_link_hosts", null, HttpMethod.GET,
				new GraphRequest.Callback() {

					@Override
					public void onCompleted(GraphResponse response) {
						GLog.i(CTFBManager.TAG,
								response.getRawResponse());
						try {
							JSONArray dataJsonArray = response.getJSONObject()
									.getJSONArray("data");
							// Only the first host entry is used; an empty data array throws here
							// and takes the failure path.
							JSONObject data = dataJsonArray.getJSONObject(0);
							getInstance().mCanonicalUrl = data
									.getString("canonical_url");
							getInstance().mAppLinkId = data.getString("id");

							Log.i(CTFBManager.TAG, "======Canonical URL =====");
							Log.i(CTFBManager.TAG,
									getInstance().mCanonicalUrl);
							Log.i(CTFBManager.TAG, "======APP link ID =====");
							Log.i(CTFBManager.TAG,
									getInstance().mAppLinkId);
							mAppLinkRequestListner
									.onAppLinkRequestSuccess();

						} catch (Exception e) {
							GLog.e(CTFBManager.TAG, e);
							mAppLinkRequestListner.onAppLinkRequestFailed();
						}
					}
				}).executeAsync();
	}

}
