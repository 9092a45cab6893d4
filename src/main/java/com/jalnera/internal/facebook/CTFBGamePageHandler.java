/*
 * Checks whether the player likes a given Facebook page and opens that page for them.
 * requestPageLike stores the page id. If the token lacks the likes permission, the handler
 * registers itself as the login delegate and asks for it, and the delegate is cleared on either
 * result. requestPageLikes then sends the Graph query, and each of its outcomes, including a
 * logged-out player or an error, ends in one call to CTFBManager.sendNativeFBPageLiked.
 */
package com.jalnera.internal.facebook;

import android.content.Intent;
import android.net.Uri;

import com.jalnera.whossmarter.GLog;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.Arrays;
import java.util.List;

public class CTFBGamePageHandler implements CTFBManager.CTFBLoginDelegate {

	private static CTFBGamePageHandler sInstance = null;

	private String mPageId;

	public static CTFBGamePageHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CTFBGamePageHandler();
		}
		return sInstance;
	}

	private void requestPageLikes() {
		if (!CTFBManager.isLoggedIn()) {
			CTFBManager.sendNativeFBPageLiked(false);
		} else {
			new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/likes/"
					+ mPageId, null, HttpMethod.GET, new GraphRequest.Callback() {

				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() != null) {
						CTFBManager.sendNativeFBPageLiked(false);
					} else {
						try {
							// The page counts as liked when the data array has at least one entry;
							// an empty array reports false.
							CTFBManager.sendNativeFBPageLiked(response
									.getJSONObject().getJSONArray("data")
									.length() > 0);
						} catch (Exception e) {
							CTFBManager.sendNativeFBPageLiked(false);
						}
					}
				}

			}).executeAsync();
		}
	}

	private Intent getOpenFacebookIntent(String pageId, String PageUrl) {
		try {
			// getPackageInfo throws when the Facebook app is not installed, so the web URL for the
			// page becomes the fallback.
			CTFBManager.getActivityContext().getPackageManager()
					.getPackageInfo("com.facebook.katana", 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"
					+ pageId));
		} catch (Exception e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" +PageUrl));
		}
	}

	public void likeGamePage(String pageId, String PageUrl) {
		Intent intent = getOpenFacebookIntent(pageId,PageUrl);
		CTFBManager.getActivityContext().startActivity(intent);

	}

	public void requestPageLike(String pageId) {
		mPageId = pageId;
		// Reads the current token directly, so a token must exist before this is called.
		if (!AccessToken.getCurrentAccessToken().getPermissions()
				.contains(CTFBManager.PERMISSION_LIKES)) {

			CTFBManager.setLoginDelegate(this);
			List<String> newPermissionSet = Arrays
					.asList(CTFBManager.PERMISSION_LIKES);
			CTFBManager.askForNewReadPermission(newPermissionSet);

		} else {
			requestPageLikes();
		}
	}

	@Override
	public void onPermissionGrantedError() {
		GLog.i(CTFBManager.TAG, "CTFBGamePageHandler onPermissionGrantedError");
		CTFBManager.setLoginDelegate(null);
	}

	@Override
	public void onPermissionGrantedSuccess() {
		GLog.i(CTFBManager.TAG,
				"CTFBGamePageHandler onPermissionGrantedSuccess");
		CTFBManager.setLoginDelegate(null);
		requestPageLikes();
	}

}
