/*
 * Stand-in for the Vungle ad network, which is not rebuilt here. Once initialised an ad is
 * playable, and playing it runs at once, reporting its start and its end through the event
 * listeners. A test's own call can set sPlayable to false; the last AdConfig played is kept.
 */
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
	public static boolean sPlayable = true;
	public static AdConfig sLastConfig;
	private static VunglePub sInstance;
	private final List<EventListener> mListeners = new ArrayList<EventListener>();
	private String mAppId;
	private boolean mResumed;

	public static VunglePub getInstance() {
		if (sInstance == null)
			sInstance = new VunglePub();
		return sInstance;
	}

	public boolean init(Context context, String appId) {
		mAppId = appId;
		return true;
	}

	public boolean isInitialized() {
		return mAppId != null;
	}

	public boolean isResumed() {
		return mResumed;
	}

	public void setEventListeners(EventListener... listeners) {
		mListeners.clear();
		mListeners.addAll(Arrays.asList(listeners));
	}

	public void onResume() {
		mResumed = true;
	}

	public void onPause() {
		mResumed = false;
	}

	public boolean isAdPlayable() {
		return isInitialized() && sPlayable;
	}

	public void playAd(AdConfig config) {
		sLastConfig = config;
		for (EventListener listener : mListeners) {
			if (!isAdPlayable()) {
				listener.onAdUnavailable("No ad is available");
			} else {
				listener.onAdStart();
				listener.onAdEnd(true, false);
			}
		}
	}
}
