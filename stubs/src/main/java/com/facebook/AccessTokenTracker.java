/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
	static final List<AccessTokenTracker> sTracking = new ArrayList<AccessTokenTracker>();

	public AccessTokenTracker() {
		sTracking.add(this);
	}

	public void startTracking() {
		if (!sTracking.contains(this))
			sTracking.add(this);
	}

	public void stopTracking() {
		sTracking.remove(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
