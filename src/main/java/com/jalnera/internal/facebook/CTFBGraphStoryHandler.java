/*
 * Publishes a story to a Graph path on behalf of the logged-in player. publishGraphStroy stores
 * the story path, friend id and message in fields because the flow may pause twice for
 * asynchronous steps: first for the publish permission, then for the app link lookup. Each step's
 * success callback resumes the chain, and the final POST only logs its response.
 */
package com.jalnera.internal.facebook;

import android.os.Bundle;

import com.jalnera.whossmarter.GLog;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.Arrays;
import java.util.List;

public class CTFBGraphStoryHandler implements CTFBHandler.AppLinkRequestListner,
		CTFBManager.CTFBLoginDelegate {

	private static CTFBGraphStoryHandler sInstance = null;

	public static CTFBGraphStoryHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CTFBGraphStoryHandler();
		}
		return sInstance;
	}

	private String mStory, mFbId, mMsg;

	private void set(String story, String fbId, String msg) {
		mStory = story;
		mFbId = fbId;
		mMsg = msg;
	}

	void publishGraphStroy(String story, String fbId, String msg) {
		// When the player is not logged in, the call does nothing and reports nothing.
		if (CTFBManager.isLoggedIn()) {
			set(story, fbId, msg);
			if (!AccessToken.getCurrentAccessToken().getPermissions()
					.contains(CTFBManager.PERMISSION_PUBLISH)) {
				CTFBManager.setLoginDelegate(this);
				List<String> newPermissionSet = Arrays
						.asList(CTFBManager.PERMISSION_PUBLISH);
				CTFBManager.askForNewWritePermission(newPermissionSet);
			} else {
				checkAppLinkAndPublish();
			}
		}
	}

	private void checkAppLinkAndPublish() {
		// The link's canonical URL goes into the ref parameter, so it is fetched first when it is
		// missing.
		if (!CTFBManager.isAppLinkAvailable()) {
			CTFBManager.askForAppLinkId(this);
		} else {
			publishGraphStroy();
		}
	}

	/*
	 * id: [Fb id for the friend]; message: [A personal message for the game
	 * play]
	 */

	private void publishGraphStroy() {
		Bundle params = new Bundle();
		params.putString("profile", "http://facebook.com/" + mFbId);
		params.putString("message", mMsg);
		params.putString("fb:explicitly_shared", "1");
		params.putString("ref", CTFBManager.getAppLinkCanonicalUrl());

		new GraphRequest(AccessToken.getCurrentAccessToken(), mStory, params,
				HttpMethod.POST, new GraphRequest.Callback() {

					@Override
					public void onCompleted(GraphResponse result) {
						GLog.i(CTFBManager.TAG, result.getRawResponse());
					}
				}).executeAsync();
	}

	@Override
	public void onAppLinkRequestSuccess() {
		publishGraphStroy();
	}

	@Override
	public void onAppLinkRequestFailed() {
		// A failed link lookup ends the flow, and nothing is posted.
		GLog.i(CTFBManager.TAG,
				"CTFBGraphStoryHandler onAppLinkRequestFailed");
	}

	@Override
	public void onPermissionGrantedError() {
		GLog.i(CTFBManager.TAG,
				"CTFBGraphStoryHandler onPermissionGrantedError");
	}

	@Override
	public void onPermissionGrantedSuccess() {
		checkAppLinkAndPublish();
	}

}
