/* Stand-in for the game's native side: see GameSide. */
package gameside;

import com.jalnera.whossmarter.facebook.FacebookFriendsView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@Implements(FacebookFriendsView.class)
public class ShadowFacebookFriendsView extends ShadowDialog {
	@Implementation
	protected void nativestartGameWithPlayer(String uid, String name) {
		GameSide.record("nativestartGameWithPlayer", uid, name);
	}

	@Implementation
	protected int nativeGetMaxFriendLimitCount() {
		return GameSide.answer(GameSide.gamesPerFriend, "nativeGetMaxFriendLimitCount");
	}

	@Implementation
	protected void nativeConstructMainMenu() {
		GameSide.record("nativeConstructMainMenu");
	}

	@Implementation
	protected void nativeLogNotEnoughCoins() {
		GameSide.record("nativeLogNotEnoughCoins");
	}
}
