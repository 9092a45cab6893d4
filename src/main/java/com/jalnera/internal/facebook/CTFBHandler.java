/*
 * Wraps Facebook login. init connects a login callback handler to the SDK's LoginManager. login
 * skips the SDK when a valid session already exists, and the permission methods reopen the login
 * flow with extra read or publish permissions. Feature handlers register themselves through
 * setLoginDelegate before they ask for those permissions.
 */
package com.jalnera.internal.facebook;

import android.content.Context;

import com.jalnera.whossmarter.GLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import java.util.List;

public class CTFBHandler {

	private CallbackManager mCallbackManager;
	private static CTFBHandler sInstance = null;
	private CTFBLoginCallbackHandler mLoginHandler;

	public static CTFBHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CTFBHandler();
		}
		return sInstance;
	}

	/**
	 * This must run before setLoginDelegate, which dereferences the handler created here. The
	 * callback manager returned by getCallbackManager must also receive activity results for the
	 * login callback to fire.
	 */
	void init(Context context) {
		mCallbackManager = CallbackManager.Factory.create();
		mLoginHandler = new CTFBLoginCallbackHandler();
		LoginManager.getInstance().registerCallback(mCallbackManager,
				mLoginHandler);
		LoginManager.getInstance().setLoginBehavior(
				LoginBehavior.NATIVE_WITH_FALLBACK);
	}

	CallbackManager getCallbackManager() {
		return mCallbackManager;
	}

	void setLoginDelegate(CTFBManager.CTFBLoginDelegate delegate) {
		mLoginHandler.setDelegate(delegate);
	}

	boolean isLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Profile profile = Profile.getCurrentProfile();
		// The player counts as logged in only with an unexpired token, a loaded profile and every
		// basic permission granted; if any part is missing, this returns false.
		return accessToken != null && profile != null
				&& !accessToken.isExpired() ? accessToken.getPermissions()
				.containsAll(CTFBManager.PREMISSION_BASIC) : false;
	}

	void login() {
		if (!isLoggedIn()) {
			LoginManager.getInstance().logInWithReadPermissions(
					CTFBManager.getActivityContext(),
					CTFBManager.PREMISSION_BASIC);
		} else {
			GLog.i(CTFBManager.TAG, "Access Token Found");
			CTFBManager.loginSuccess();
		}
	}

	void logout() {
		LoginManager.getInstance().logOut();
	}

	void askForNewWritePermission(List<String> newPermissionsSet) {
		LoginManager.getInstance().logInWithPublishPermissions(
				CTFBManager.getActivityContext(), newPermissionsSet);
	}

	void askForNewReadPermission(List<String> newPermissionsSet) {
		LoginManager.getInstance().logInWithReadPermissions(
				CTFBManager.getActivityContext(), newPermissionsSet);
	}

	public static interface AppLinkRequestListner {
		public void onAppLinkRequestSuccess();

		public void onAppLinkRequestFailed();
	}

}
