package apptest;

import com.adcolony.sdk.AdColony;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.jalnera.internal.inapp.utils.Store;
import com.jalnera.whossmarter.pushnotification.GCMUtils;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import gameside.GameSide;

import org.junit.Test;

/**
 * The README's start command: the app under Robolectric, from its Application through the
 * game's activity's whole lifecycle, printing what happened. Not a test; surefire runs it only
 * when asked by name.
 */
public class StartApp extends AppTestCase {
	@Test
	public void start() throws Exception {
		System.out.println("Facebook SDK initialised: " + FacebookSdk.isInitialized() + ", app id " + FacebookSdk.getApplicationId());
		startGame();
		System.out.println("Activity created, started and resumed: " + activity.getClass().getName());
		System.out.println("Flurry session open: " + FlurryAgent.sSessionOpen + " (API key " + FlurryAgent.sApiKey + ")");
		System.out.println("Ad networks initialised: AdColony " + (AdColony.sAppId != null) + ", Unity Ads "
				+ UnityAds.isInitialized() + ", Vungle " + VunglePub.getInstance().isInitialized());
		System.out.println("Billing set up: " + (Store.sSetups > 0));
		// The registration id is printed only once it is non-empty, since it arrives after
		// startup.
		waitFor(() -> GCMUtils.getRegistrationId(activity).length() > 0);
		System.out.println("GCM registration id: " + GCMUtils.getRegistrationId(activity));
		controller.pause().stop().destroy();
		System.out.println("Activity paused, stopped and destroyed");
		// After destroy the session flag shows whether the app closed it, and the counter how many
		// sessions began.
		System.out.println("Flurry session open: " + FlurryAgent.sSessionOpen + ", sessions started: " + FlurryAgent.sSessionsStarted);
		System.out.println("Game-side record:");
		for (String call : GameSide.calls)
			System.out.println("  " + call);
	}
}
