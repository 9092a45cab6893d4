/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mToken;
	private final String mPath;
	private final HttpMethod mMethod;
	private final Callback mCallback;
	private Bundle mParameters;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		mToken = token;
		mPath = graphPath;
		mParameters = parameters;
		mMethod = method;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	/** Answers on the main looper from FacebookStandIn. */
	public void executeAsync() {
		// The SDK's executeAsync sends an HTTP request and returns a GraphRequestAsyncTask; this
		// stub returns nothing and answers in-process.
		FacebookStandIn.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(FacebookStandIn.answer(mToken, mPath, mParameters, mMethod));
			}
		});
	}
}
