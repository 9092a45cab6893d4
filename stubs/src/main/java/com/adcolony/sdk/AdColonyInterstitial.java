/* Stand-in for the AdColony SDK, which is not rebuilt here: see AdColony. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
	private final AdColonyInterstitialListener mListener;
	private boolean mUsed;

	AdColonyInterstitial(AdColonyInterstitialListener listener) {
		mListener = listener;
	}

	/**
	 * Plays the ad through to its end, on the main looper as the ad's own screen would; an ad
	 * shows once, and not after it expired.
	 */
	public boolean show() {
		if (mUsed)
			return false;
		mUsed = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onOpened(AdColonyInterstitial.this);
				mListener.onClosed(AdColonyInterstitial.this);
			}
		});
		return true;
	}

	/** The network withdraws the ad, as it does when it is kept too long. */
	public void expire() {
		mUsed = true;
		mListener.onExpiring(this);
	}
}
