/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	static final List<ProfileTracker> sTracking = new ArrayList<ProfileTracker>();

	public ProfileTracker() {
		sTracking.add(this);
	}

	public void startTracking() {
		if (!sTracking.contains(this))
			sTracking.add(this);
	}

	public void stopTracking() {
		sTracking.remove(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
