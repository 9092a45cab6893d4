/* Stand-in for the game's native side: see GameSide. */
package gameside;

import com.jalnera.internal.facebook.CTFBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CTFBManager.class)
public class ShadowCTFBManager {
	@Implementation
	protected static void nativeFBGetFriendsSuccess(String jsonString) {
		GameSide.record("nativeFBGetFriendsSuccess", jsonString);
	}

	@Implementation
	protected static void nativeFBGetFriendRequestFailed() {
		GameSide.record("nativeFBGetFriendRequestFailed");
	}

	@Implementation
	protected static void nativeAllFriendsScoreFetched(ArrayList<HashMap<String, String>> friendsScoreList) {
		GameSide.record("nativeAllFriendsScoreFetched", friendsScoreList);
	}

	@Implementation
	protected static void nativeFBPageLiked(boolean success) {
		GameSide.record("nativeFBPageLiked", success);
	}

	@Implementation
	protected static void nativeLoginSuccess() {
		GameSide.record("nativeLoginSuccess");
	}

	@Implementation
	protected static void nativeLoginFail() {
		GameSide.record("nativeLoginFail");
	}

	@Implementation
	protected static boolean nativeIsFacebookFriendAlreadyInvited(String id) {
		return GameSide.answer(GameSide.friendsInvited.contains(id), "nativeIsFacebookFriendAlreadyInvited", id);
	}

	@Implementation
	protected static void nativePhotoUploadSuccessfull() {
		GameSide.record("nativePhotoUploadSuccessfull");
	}

	@Implementation
	protected static void nativePhotoUploadFailed() {
		GameSide.record("nativePhotoUploadFailed");
	}

	@Implementation
	protected static void nativecheckFBFriendLimitForFriend(String id) {
		GameSide.record("nativecheckFBFriendLimitForFriend", id);
	}

	@Implementation
	protected static boolean nativeFbInviteFriendReward(List<String> fbIds) {
		return GameSide.answer(true, "nativeFbInviteFriendReward", fbIds);
	}
}
