/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject mJSONObject;
	private final FacebookRequestError mError;

	private GraphResponse(JSONObject object, FacebookRequestError error) {
		mJSONObject = object;
		mError = error;
	}

	static GraphResponse of(JSONObject object) {
		return new GraphResponse(object, null);
	}

	static GraphResponse error(String message) {
		return new GraphResponse(null, new FacebookRequestError(message));
	}

	public JSONObject getJSONObject() {
		return mJSONObject;
	}

	public FacebookRequestError getError() {
		return mError;
	}

	/**
	 * The SDK returns the server's text; this stub re-serializes the parsed object instead.
	 */
	public String getRawResponse() {
		return mJSONObject == null ? null : mJSONObject.toString();
	}

	@Override
	public String toString() {
		return "{Response: " + (mError == null ? getRawResponse() : mError) + "}";
	}
}
