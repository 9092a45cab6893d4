/*
 * Checks that launching and then tearing down the game starts and stops analytics, ad and store
 * setup and GCM registration.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adcolony.sdk.AdColony;
import com.flurry.android.FlurryAgent;
import com.jalnera.internal.inapp.utils.Store;
import com.jalnera.whossmarter.WhosSmarter;
import com.jalnera.whossmarter.pushnotification.GCMUtils;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import org.junit.Test;

public class AppStartTest extends AppTestCase {
	@Test
	public void startAndStopJoinTheServices() throws Exception {
		// The session counter is compared with its earlier value, since AppTestCase does not reset
		// it between tests.
		int sessions = FlurryAgent.sSessionsStarted;
		startGame();
		assertTrue(FlurryAgent.sSessionOpen);
		assertEquals(sessions + 1, FlurryAgent.sSessionsStarted);
		assertTrue(AdColony.sAppId != null && UnityAds.isInitialized() && VunglePub.getInstance().isResumed());
		assertTrue(Store.sSetups > 0);
		// Registration runs on a background task, so the test polls until an id has been stored.
		waitFor(() -> GCMUtils.getRegistrationId(activity).length() > 0);
		assertTrue(WhosSmarter.layout != null);

		// Tearing the activity down closes the session, pauses Vungle and clears the static
		// activity.
		controller.pause().stop().destroy();
		assertFalse(FlurryAgent.sSessionOpen);
		assertFalse(VunglePub.getInstance().isResumed());
		assertEquals(null, WhosSmarter.getActivity());
	}
}
