package com.jalnera.internal.facebook;

import android.os.Bundle;

import com.jalnera.whossmarter.GLog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

/**
 * Routes Facebook login results: with a delegate set, the result belongs to a permission request;
 * without one, it is a plain login.
 */
public class CTFBLoginCallbackHandler implements FacebookCallback<LoginResult> 
{
	CTFBManager.CTFBLoginDelegate mDelegate;
	
	void setDelegate(CTFBManager.CTFBLoginDelegate delegate)
	{
		mDelegate = delegate;
	}

	/** Lets go of the delegate before its result is handed on, since that may set a new one. */
	private CTFBManager.CTFBLoginDelegate takeDelegate()
	{
		CTFBManager.CTFBLoginDelegate delegate = mDelegate;
		mDelegate = null;
		return delegate;
	}
	
	@Override
	public void onCancel() 
	{
		GLog.i(CTFBManager.TAG, "on Login cancel");
		// Cancel and error are handled the same way, reported to the delegate when one is set,
		// otherwise as a failed login.
		CTFBManager.CTFBLoginDelegate delegate = takeDelegate();
		if(delegate != null) 
		{
			delegate.onPermissionGrantedError();
		}
		else 
		{
			CTFBManager.loginFailed();
		}
	}

	@Override
	public void onError(FacebookException exception)
	{
		GLog.i(CTFBManager.TAG, "on Login error");
		CTFBManager.CTFBLoginDelegate delegate = takeDelegate();
		if(delegate != null) 
		{
			delegate.onPermissionGrantedError();
		}
		else 
		{
			CTFBManager.loginFailed();
		}
	}

	@Override
	public void onSuccess(LoginResult loginResult)
	{
		GLog.i(CTFBManager.TAG, "on Login success");
		// The result belongs to the permission request alone, so later plain logins are not sent to
		// its delegate.
		CTFBManager.CTFBLoginDelegate delegate = takeDelegate();
		if(delegate != null) 
		{
			delegate.onPermissionGrantedSuccess();
		}
		else 
		{
			// After a plain login, fetches the profile, caches it, then reports success; the
			// native side hears of success only after the profile is saved, and of a failed login
			// when the profile can't be had.
			GraphRequest request = GraphRequest.newMeRequest(
					loginResult.getAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() 
					{
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) 
						{
							GLog.i(CTFBManager.TAG, "LoginActivity: " + response.toString());
							if (response.getError() != null)
							{
								CTFBManager.loginFailed();
								return;
							}
							CTFBManager.saveUserInfo(object);
							CTFBManager.loginSuccess();
						}
					});
			Bundle parameters = new Bundle();
			// The field list determines the keys saved in the cached profile.
			parameters.putString("fields", "id,name,email,gender, birthday");
			request.setParameters(parameters); 
			request.executeAsync();
		}
	}
}
