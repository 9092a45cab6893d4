/* Stand-in for the game's native side: see GameSide. */
package gameside;

import com.jalnera.whossmarter.WhosSmarter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(WhosSmarter.class)
public class ShadowWhosSmarter extends ShadowActivity {
	@Implementation
	protected void nativeHandlePushNotification(boolean isGameNotification, String gameId) {
		GameSide.record("nativeHandlePushNotification", isGameNotification, gameId);
	}

	@Implementation
	protected void nativeCheckRefresh() {
		GameSide.record("nativeCheckRefresh");
	}

	@Implementation
	protected void nativeHandleGiftPushNotification(String rewardType, String rewardAmount) {
		GameSide.record("nativeHandleGiftPushNotification", rewardType, rewardAmount);
	}
}
