/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

import java.util.ArrayList;

public class Profile {
	private static Profile sCurrent;
	private final String mName;

	public Profile(String name) {
		mName = name;
	}

	public static Profile getCurrentProfile() {
		return sCurrent;
	}

	/** Makes the profile current and tells every tracker that still tracks. */
	public static void setCurrentProfile(Profile profile) {
		Profile old = sCurrent;
		sCurrent = profile;
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.sTracking))
			tracker.onCurrentProfileChanged(old, profile);
	}

	public String getName() {
		return mName;
	}

	/**
	 * Cut from the name here; the SDK stores it.
	 */
	public String getFirstName() {
		int space = mName.indexOf(' ');
		return space == -1 ? mName : mName.substring(0, space);
	}

	public String getLastName() {
		int space = mName.lastIndexOf(' ');
		return space == -1 ? "" : mName.substring(space + 1);
	}
}
