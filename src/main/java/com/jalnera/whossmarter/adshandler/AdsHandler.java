/*
 * A lazily made singleton keeps the activity handed to init, and every event method posts through
 * that activity, so init must run before any ad event arrives. Video requests from the game go
 * straight to the AdsVideoHandler singleton, which init also makes the Vungle event listener. Two
 * flags carry state between calls: mAdShowing is set when an ad appears and cleared by any ending
 * event, and mSaveVideoTime is read once per successful ad.
 */
package com.jalnera.whossmarter.adshandler;

import com.adcolony.sdk.AdColony;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Starts the video ad networks and tells the game about the ads they show, on the GL thread.
 * The game asks through the static calls whether a video is available and to show one.
 */
public class AdsHandler {
	/**
	 * The four ids go unchanged into the SDK setup calls in init.
	 */
	private static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
	private static final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
	private static final String UNITY_GAME_ID = "YOUR_UNITY_ADS_GAME_ID";
	private static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";
	/**
	 * AppTestCase sets this back to null before each test, so the next getInstance builds a fresh
	 * handler.
	 */
	private static AdsHandler sInstance;
	/**
	 * Null until init runs; each ad event method calls runOnGLThread on it.
	 */
	private Cocos2dxActivity mActivity;
	/**
	 * Read only by adDidSuccess, which copies it at the moment of the event.
	 */
	private boolean mSaveVideoTime;
	/**
	 * True from adDidAppear until the ad disappears, closes or fails.
	 */
	private boolean mAdShowing;

	/**
	 * Later calls return the same handler until the field is cleared.
	 */
	public static AdsHandler getInstance() {
		if (sInstance == null) {
			sInstance = new AdsHandler();
		}
		return sInstance;
	}

	/**
	 * Each network gets its id before anything uses it, and the first AdColony rewarded video is
	 * requested last, after AdColony has been configured.
	 */
	public void init(Cocos2dxActivity activity) {
		mActivity = activity;
		AdColony.configure(activity, ADCOLONY_APP_ID, ADCOLONY_ZONE_ID);
		UnityAds.initialize(activity, UNITY_GAME_ID, new BPnFUnityAdsListener());
		VunglePub.getInstance().init(activity, VUNGLE_APP_ID);
		VunglePub.getInstance().setEventListeners(AdsVideoHandler.getInstance());
		AdsVideoHandler.getInstance().requestAdColonyRewardedVideo();
	}

	public Cocos2dxActivity getActivity() {
		return mActivity;
	}

	/**
	 * No network needs start, stop or destroy forwarded, so these three hooks do nothing.
	 */
	public void onStart(Cocos2dxActivity activity) {
	}

	public void onStop(Cocos2dxActivity activity) {
	}

	/**
	 * Vungle is told of resume and pause; AppStartTest checks isResumed is false after the
	 * activity is destroyed.
	 */
	public void onResume(Cocos2dxActivity activity) {
		VunglePub.getInstance().onResume();
	}

	public void onPause(Cocos2dxActivity activity) {
		VunglePub.getInstance().onPause();
	}

	public void onDestroy(Cocos2dxActivity activity) {
	}

	/**
	 * Keeps the back key in the game while an ad is showing.
	 */
	public boolean onBackPressed() {
		// Only the ad event methods change the flag, so a completed or failed ad releases the key
		// again.
		return mAdShowing;
	}

	/**
	 * Whether a rewarded video is saved as watched; adDidSuccess hands it to the game.
	 */
	public void setSaveVideoTime(boolean saveVideoTime) {
		// Only the value present when adDidSuccess runs reaches the game.
		mSaveVideoTime = saveVideoTime;
	}

	// ------------------------ calls from the game

	public static boolean isRewardedVideosAvailable() {
		// Every static game call just forwards to the AdsVideoHandler singleton and returns its
		// answer.
		return AdsVideoHandler.getInstance().isRewardedVideosAvailable();
	}

	public static boolean isNonRewardedVideoAdsAvailable() {
		return AdsVideoHandler.getInstance().isNonRewardedVideoAdsAvailable();
	}

	public static boolean showRewardedVideoAds() {
		return AdsVideoHandler.getInstance().showRewardedVideoAds();
	}

	public static boolean showNonRewardedVideoAds() {
		return AdsVideoHandler.getInstance().showNonRewardedVideoAds();
	}

	public static boolean showVideoAdsForFreePowerUps() {
		return AdsVideoHandler.getInstance().showVideoAdsForFreePowerUps();
	}

	// ------------------------ ad events, told to the game

	public void adWillAppear() {
		// The native call runs later on the GL thread, so the game hears of the event after this
		// method has returned.
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeAdWillAppear();
			}
		});
	}

	public void adDidAppear() {
		// Set before posting, so onBackPressed already holds the key before the game has heard of
		// the ad.
		mAdShowing = true;
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeAdDidAppear();
			}
		});
	}

	public void adDidSuccess() {
		// Copied into a final local so the posted task passes the value of this moment, not one
		// set by a later setSaveVideoTime.
		final boolean saveVideoTime = mSaveVideoTime;
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeAdDidSuccess(saveVideoTime);
			}
		});
	}

	public void adWillDisappear() {
		// Cleared already when the ad is about to go, so the back key works again before it has
		// fully disappeared.
		mAdShowing = false;
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeAdWillDisappear();
			}
		});
	}

	public void adDidDisappear() {
		mAdShowing = false;
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeAdDidDisappear();
			}
		});
	}

	public void adDidFailed() {
		// A failure also clears the flag, so an ad that never finishes normally cannot keep the
		// back key held.
		mAdShowing = false;
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeAdDidFailed();
			}
		});
	}

	public void videoAdDidClosed() {
		// Closing is a separate event from disappearing; the tests show networks sending both, in
		// different orders.
		mAdShowing = false;
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeVideoAdDidClosed();
			}
		});
	}

	/**
	 * One native entry point per event; each is only ever called from a task posted to the GL
	 * thread.
	 */
	private static native void nativeAdWillAppear();
	private static native void nativeAdDidAppear();
	private static native void nativeAdDidSuccess(boolean saveVideoTime);
	private static native void nativeAdWillDisappear();
	private static native void nativeAdDidDisappear();
	private static native void nativeAdDidFailed();
	private static native void nativeVideoAdDidClosed();
}
