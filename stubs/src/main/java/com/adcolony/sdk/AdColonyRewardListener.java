/* Stand-in for the AdColony SDK, which is not rebuilt here: see AdColony. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
	void onReward(AdColonyReward reward);
}
