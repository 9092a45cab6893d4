/* Stand-in for the AdColony SDK, which is not rebuilt here: see AdColony. */
package com.adcolony.sdk;

public class AdColonyZone {
	private final String mZoneId;

	AdColonyZone(String zoneId) {
		mZoneId = zoneId;
	}

	public String getZoneID() {
		return mZoneId;
	}
}
