/*
 * Tests drive AdsHandler's static calls, and AdsVideoHandler's Vungle listener directly, while
 * static flags on the ad SDK classes decide what each network does: VunglePub.sPlayable,
 * UnityAds.sReady and sFinishState, AdColony.sFill and sLastAd. Each test then reads the native ad
 * calls the game side recorded and checks their order. AppTestCase resets every flag to "all
 * ready, Unity completes" first, so each test only switches off what it needs.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adcolony.sdk.AdColony;
import com.jalnera.whossmarter.adshandler.AdsHandler;
import com.jalnera.whossmarter.adshandler.AdsVideoHandler;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import gameside.GameSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;

public class AdsTest extends AppTestCase {
	/**
	 * The first two calls every shown ad produces, in this order.
	 */
	private static final List<String> SHOWN = Arrays.asList("nativeAdWillAppear()", "nativeAdDidAppear()");

	/** What the game heard of the ad networks. */
	private static List<String> adCalls() {
		// Idles first so posted event calls have run, then drops every recorded call that is not
		// an ad event.
		idle();
		List<String> calls = new ArrayList<String>();
		for (String call : GameSide.calls)
			if (call.startsWith("nativeAd") || call.startsWith("nativeVideoAd"))
				calls.add(call);
		return calls;
	}

	@Test
	public void availability() {
		startGame();
		// With every flag at its default both kinds of video are available.
		assertTrue(AdsHandler.isRewardedVideosAvailable() && AdsHandler.isNonRewardedVideoAdsAvailable());
		VunglePub.sPlayable = false;
		// Rewarded video stays available with Vungle off, so AdColony can serve it alone.
		assertTrue(AdsHandler.isRewardedVideosAvailable());
		UnityAds.sReady = false;
		// Non-rewarded video is gone once both Vungle and Unity are off, so AdColony plays no part
		// in it.
		assertFalse(AdsHandler.isNonRewardedVideoAdsAvailable());
		AdColony.sLastAd.expire();
		assertFalse(AdsHandler.isRewardedVideosAvailable());
		// With nothing available each show call returns false and the game hears no ad event at
		// all.
		assertFalse(AdsHandler.showRewardedVideoAds() || AdsHandler.showNonRewardedVideoAds() || AdsHandler.showVideoAdsForFreePowerUps());
		assertTrue(adCalls().isEmpty());
	}

	@Test
	public void rewardedVideoFromEitherNetworkSavesTheTime() {
		startGame();
		assertTrue(AdsHandler.showRewardedVideoAds());
		List<String> calls = adCalls();
		// Either network may serve when both are ready, so only the first two calls are checked in
		// order; the other four may come in any order.
		assertEquals(SHOWN, calls.subList(0, 2));
		assertTrue(calls.containsAll(Arrays.asList("nativeAdDidSuccess(true)", "nativeAdWillDisappear()",
				"nativeVideoAdDidClosed()", "nativeAdDidDisappear()")));
		assertEquals(6, calls.size());
		// After the ad the back key no longer stays in the game, yet the activity is still
		// running.
		assertFalse(activity.isFinishing() || AdsHandler.getInstance().onBackPressed());
	}

	@Test
	public void rewardedVideoFallsThroughToTheOtherNetwork() {
		startGame();
		VunglePub.sPlayable = false;
		// AdColony's order: disappearing and closing come before the success call.
		List<String> adColony = Arrays.asList("nativeAdWillAppear()", "nativeAdDidAppear()", "nativeAdWillDisappear()",
				"nativeVideoAdDidClosed()", "nativeAdDidSuccess(true)", "nativeAdDidDisappear()");
		assertTrue(AdsHandler.showRewardedVideoAds());
		assertEquals(adColony, adCalls());
		// AdColony is still available after a shown video, so a second show repeats the same six
		// calls.
		assertTrue(AdsHandler.isRewardedVideosAvailable());
		GameSide.calls.clear();
		assertTrue(AdsHandler.showRewardedVideoAds());
		assertEquals(adColony, adCalls());

		GameSide.calls.clear();
		VunglePub.sPlayable = true;
		AdColony.sLastAd.expire();
		assertTrue(AdsHandler.showRewardedVideoAds());
		// Vungle's order differs: success comes right after the ad appears, before it disappears.
		assertEquals(Arrays.asList("nativeAdWillAppear()", "nativeAdDidAppear()", "nativeAdDidSuccess(true)",
				"nativeAdWillDisappear()", "nativeVideoAdDidClosed()", "nativeAdDidDisappear()"), adCalls());
		// A rewarded Vungle ad is shown with an incentivized config carrying a user id and the
		// cancel dialog texts.
		AdConfig config = VunglePub.sLastConfig;
		assertTrue(config.incentivized);
		assertEquals("player-1", config.incentivizedUserId);
		assertEquals("Careful!", config.cancelDialogTitle);
		assertEquals("Keep Watching", config.cancelDialogKeepWatchingButtonText);
	}

	@Test
	public void nonRewardedVideos() {
		startGame();
		VunglePub.sPlayable = false;
		assertTrue(AdsHandler.showNonRewardedVideoAds());
		// A completed Unity ad reports closing before success(false), since this video is not
		// rewarded.
		assertEquals(Arrays.asList("nativeAdWillAppear()", "nativeAdDidAppear()", "nativeVideoAdDidClosed()",
				"nativeAdDidSuccess(false)", "nativeAdWillDisappear()", "nativeAdDidDisappear()"), adCalls());

		GameSide.calls.clear();
		// A skipped Unity ad sends no success and no close; an errored one ends with a failure and
		// no disappear calls.
		UnityAds.sFinishState = UnityAds.FinishState.SKIPPED;
		AdsHandler.showNonRewardedVideoAds();
		assertEquals(Arrays.asList("nativeAdWillAppear()", "nativeAdDidAppear()", "nativeAdWillDisappear()",
				"nativeAdDidDisappear()"), adCalls());

		GameSide.calls.clear();
		UnityAds.sFinishState = UnityAds.FinishState.ERROR;
		AdsHandler.showNonRewardedVideoAds();
		assertEquals(Arrays.asList("nativeAdWillAppear()", "nativeAdDidAppear()", "nativeAdDidFailed()"), adCalls());

		GameSide.calls.clear();
		VunglePub.sPlayable = true;
		UnityAds.sReady = false;
		assertTrue(AdsHandler.showNonRewardedVideoAds());
		// A non-rewarded Vungle ad gets an empty incentivized user id.
		assertEquals("", VunglePub.sLastConfig.incentivizedUserId);
		assertEquals(SHOWN, adCalls().subList(0, 2));
		GameSide.calls.clear();
		// An unavailable Vungle ad reports only a failure to the game.
		AdsVideoHandler.getInstance().onAdUnavailable("none");
		assertEquals(Arrays.asList("nativeAdDidFailed()"), adCalls());
	}

	@Test
	public void videoForFreePowerUpsNeverSavesTheTime() {
		startGame();
		VunglePub.sPlayable = false;
		UnityAds.sReady = false;
		// Even with saving turned on, the free power-ups video reports success(false).
		AdsHandler.getInstance().setSaveVideoTime(true);
		assertTrue(AdsHandler.showVideoAdsForFreePowerUps());
		assertTrue(adCalls().contains("nativeAdDidSuccess(false)"));
	}

	@Test
	public void vungleMutesTheMusicAndTheBackKeyStaysInTheGame() {
		startGame();
		Cocos2dxHelper.setBackgroundMusicVolume(0.7f);
		// Vungle's start mutes the background music and its end restores the earlier 0.7; in
		// between the back key stays in the game, and an end without completion sends no success.
		AdsVideoHandler.getInstance().onAdStart();
		assertEquals(0.0f, Cocos2dxHelper.getBackgroundMusicVolume(), 0);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		AdsVideoHandler.getInstance().onAdEnd(false, false);
		assertEquals(0.7f, Cocos2dxHelper.getBackgroundMusicVolume(), 0);
		assertFalse(adCalls().contains("nativeAdDidSuccess(false)"));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anUnfilledAdColonyRequestFails() {
		// Set before startGame because init already asks AdColony for a rewarded video; the
		// unfilled request fails with no show call, and with Vungle off no rewarded video is left.
		AdColony.sFill = false;
		startGame();
		assertEquals(Arrays.asList("nativeAdDidFailed()"), adCalls());
		VunglePub.sPlayable = false;
		assertFalse(AdsHandler.isRewardedVideosAvailable());
	}
}
