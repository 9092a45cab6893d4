/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
	private static LoginManager sInstance;
	private FacebookCallback<LoginResult> mCallback;

	public static LoginManager getInstance() {
		if (sInstance == null)
			sInstance = new LoginManager();
		return sInstance;
	}

	/**
	 * The CallbackManager is ignored, unlike the Facebook SDK, which delivers the login result
	 * through it; here the callback is kept and called directly.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	/**
	 * Ignored here, unlike the Facebook SDK, which uses it to choose how login is shown.
	 */
	public void setLoginBehavior(LoginBehavior loginBehavior) {
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	/**
	 * The account grants what it can of the permissions asked, added to those the current token
	 * holds; with no account, or none of them granted, the user cancels.
	 */
	private void logIn(final Collection<String> permissions) {
		final FacebookCallback<LoginResult> callback = mCallback;
		final FacebookStandIn.Account account = FacebookStandIn.account;
		FacebookStandIn.post(new Runnable() {
			@Override
			public void run() {
				Set<String> granted = new HashSet<String>(permissions);
				if (account != null)
					granted.retainAll(account.grants);
				if (account == null || granted.isEmpty()) {
					callback.onCancel();
					return;
				}
				AccessToken current = AccessToken.getCurrentAccessToken();
				if (current != null && account.id.equals(current.getUserId()))
					granted.addAll(current.getPermissions());
				AccessToken token = new AccessToken(account.id, granted);
				AccessToken.setCurrentAccessToken(token);
				Profile.setCurrentProfile(new Profile(account.name));
				callback.onSuccess(new LoginResult(token));
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
