/*
 * Stand-in for the Unity Ads network, which is not rebuilt here. Once initialised it is ready,
 * and showing plays an ad at once, reporting its start and its end through the listener. A
 * test's own call can set sReady to false, or the way the next ad ends with sFinishState.
 */
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
	public enum UnityAdsError {
		SHOW_ERROR
	}

	public enum FinishState {
		COMPLETED, SKIPPED, ERROR
	}

	public static final String PLACEMENT_ID = "video";
	public static boolean sReady = true;
	public static FinishState sFinishState = FinishState.COMPLETED;
	private static IUnityAdsListener sListener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		sListener = listener;
		listener.onUnityAdsReady(PLACEMENT_ID);
	}

	public static boolean isInitialized() {
		return sListener != null;
	}

	public static boolean isReady() {
		return isInitialized() && sReady;
	}

	/**
	 * Plays even unready; Unity Ads reports SHOW_ERROR instead.
	 */
	public static void show(Activity activity) {
		sListener.onUnityAdsStart(PLACEMENT_ID);
		sListener.onUnityAdsFinish(PLACEMENT_ID, sFinishState);
	}
}
