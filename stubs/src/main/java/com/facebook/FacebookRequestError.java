/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

public class FacebookRequestError {
	private final String mMessage;

	FacebookRequestError(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + mMessage + "}";
	}
}
