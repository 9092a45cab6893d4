/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

import java.util.ArrayList;
import java.util.Set;

public class AccessToken {
	private static AccessToken sCurrent;
	private final String mUserId;
	private final Set<String> mPermissions;

	public AccessToken(String userId, Set<String> permissions) {
		mUserId = userId;
		mPermissions = permissions;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	/** Makes the token current and tells every tracker that still tracks. */
	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old = sCurrent;
		sCurrent = token;
		for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(AccessTokenTracker.sTracking))
			tracker.onCurrentAccessTokenChanged(old, token);
	}

	public String getUserId() {
		return mUserId;
	}

	public Set<String> getPermissions() {
		return mPermissions;
	}

	/**
	 * Always false here; the SDK compares the expiry date.
	 */
	public boolean isExpired() {
		return false;
	}
}
