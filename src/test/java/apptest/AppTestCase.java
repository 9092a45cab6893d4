/*
 * Base class for the Robolectric app tests: newApp clears singletons and sets every shared test
 * flag to its default, startGame launches the activity, and idle or waitFor lets posted work run
 * before a test checks results. closeApp tears down whatever a test left running.
 */
package apptest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.facebook.FacebookStandIn;
import com.facebook.share.widget.GameRequestDialog;
import com.flurry.android.FlurryAgent;
import com.jalnera.brainpuzzle.BrainPuzzleFree;
import com.jalnera.internal.inapp.utils.Store;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import gameside.GameSide;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts each test from a new app: the game side, the stand-ins and the app's singletons are
 * reset, since classes, and so their statics, live on from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Each row names a class and a static field; a row with a third entry gets a new instance of
	 * the field's type instead of null.
	 */
	private static final String[][] SINGLETONS = {
			{ "com.jalnera.internal.facebook.CTFBUserProfileHandler", "sInstance" },
			{ "com.jalnera.internal.facebook.CTFBAccessTokenHandler", "sInstance" },
			{ "com.jalnera.internal.facebook.CTFBAppLinkHandler", "sInstance" },
			{ "com.jalnera.internal.facebook.CTFBLeaderboardHandler", "sInstance" },
			{ "com.jalnera.internal.facebook.CTFBGraphStoryHandler", "sInstance" },
			{ "com.jalnera.internal.facebook.CTFBGamePageHandler", "sInstance" },
			{ "com.jalnera.internal.facebook.CTFBFriendListHandler", "sInstance", "new" },
			{ "com.jalnera.internal.facebook.CTFBWallPostHandler", "sInstance", "new" },
			{ "com.jalnera.internal.facebook.CTFBManager", "sFacebookFriendsView" },
			{ "com.jalnera.internal.inapp.InAppManager", "sInstance" },
			{ "com.jalnera.whossmarter.adshandler.AdsHandler", "sInstance" },
			{ "com.jalnera.whossmarter.adshandler.AdsVideoHandler", "sInstance" },
			{ "com.jalnera.whossmarter.utils.TextureUtil", "s_instance" },
			{ "com.jalnera.whossmarter.utils.FileCache", "cacheDir" },
			{ "com.jalnera.whossmarter.VideoHandler", "vidView" },
			{ "com.facebook.login.LoginManager", "sInstance" },
			{ "com.vungle.publisher.VunglePub", "sInstance" } };

	/** Set where frames run only as the clock moves on: idling then moves it a few frames. */
	protected static boolean framesPaused;
	protected ActivityController<BrainPuzzleFree> controller;
	protected BrainPuzzleFree activity;

	@Before
	public void newApp() throws Exception {
		// Fields are opened with setAccessible because they are private; a three-entry row fails
		// the test if the field's type has no no-argument constructor.
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			if (singleton.length == 3) {
				Constructor<?> constructor = field.getType().getDeclaredConstructor();
				constructor.setAccessible(true);
				field.set(null, constructor.newInstance());
			} else {
				field.set(null, null);
			}
		}
		// Cleared each time so a test that paused frames does not leave them paused for the next.
		framesPaused = false;
		GameSide.reset();
		FacebookStandIn.reset();
		GameRequestDialog.sLastRequest = null;
		Store.reset();
		FlurryAgent.sEvents.clear();
		// Defaults: every network can serve, Unity ads complete and music is at full volume; tests
		// switch these off to force failures or a fallback.
		AdColony.sFill = true;
		UnityAds.sReady = true;
		UnityAds.sFinishState = UnityAds.FinishState.COMPLETED;
		VunglePub.sPlayable = true;
		Cocos2dxHelper.setBackgroundMusicVolume(1.0f);
	}

	@After
	public void closeApp() {
		// Skipped when no game was started, or when the test already destroyed the activity
		// itself, as AppStartTest does.
		if (controller != null && !activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	/** Starts the game's activity as the launcher does, and lets the main looper run. */
	protected BrainPuzzleFree startGame() {
		// setup drives the activity through create, start and resume so it is visible, as a launch
		// would be.
		controller = Robolectric.buildActivity(BrainPuzzleFree.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/**
	 * With frames paused, idleFor moves the clock 50 ms and runs what falls due; otherwise idle
	 * runs only what is due now, without moving the clock.
	 */
	protected static void idle() {
		if (framesPaused)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		else
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for at most 10 seconds; the short sleep gives background threads time between two
		// passes of the looper.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			idle();
			Thread.sleep(10);
		}
		// One more idle runs the work the condition's last change posted before the check, which
		// fails with "timed out".
		idle();
		assertTrue("timed out", condition.getAsBoolean());
	}
}
