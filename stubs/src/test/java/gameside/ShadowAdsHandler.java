/* Stand-in for the game's native side: see GameSide. */
package gameside;

import com.jalnera.whossmarter.adshandler.AdsHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdsHandler.class)
public class ShadowAdsHandler {
	@Implementation
	protected static void nativeAdWillAppear() {
		GameSide.record("nativeAdWillAppear");
	}

	@Implementation
	protected static void nativeAdDidAppear() {
		GameSide.record("nativeAdDidAppear");
	}

	@Implementation
	protected static void nativeAdDidSuccess(boolean saveVideoTime) {
		GameSide.record("nativeAdDidSuccess", saveVideoTime);
	}

	@Implementation
	protected static void nativeAdWillDisappear() {
		GameSide.record("nativeAdWillDisappear");
	}

	@Implementation
	protected static void nativeAdDidDisappear() {
		GameSide.record("nativeAdDidDisappear");
	}

	@Implementation
	protected static void nativeAdDidFailed() {
		GameSide.record("nativeAdDidFailed");
	}

	@Implementation
	protected static void nativeVideoAdDidClosed() {
		GameSide.record("nativeVideoAdDidClosed");
	}
}
