/* Stand-in for the game's native side: see GameSide. */
package gameside;

import com.jalnera.whossmarter.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Utils.class)
public class ShadowUtils {
	@Implementation
	protected static String nativeGetUserId() {
		return GameSide.answer(GameSide.userId, "nativeGetUserId");
	}

	@Implementation
	protected static int nativeReqCoinsToStartGame() {
		return GameSide.answer(GameSide.coinsToStartGame, "nativeReqCoinsToStartGame");
	}

	@Implementation
	protected static void nativeShowInAppUI() {
		GameSide.record("nativeShowInAppUI");
	}

	@Implementation
	protected static long nativeGetGameCoins() {
		return GameSide.answer(GameSide.coins, "nativeGetGameCoins");
	}

	@Implementation
	protected static String nativeGetSHA512EncriptionSalt() {
		return GameSide.answer(GameSide.hashSalt, "nativeGetSHA512EncriptionSalt");
	}

	@Implementation
	protected static boolean nativeIsGameSoundEnable() {
		return GameSide.answer(GameSide.soundOn, "nativeIsGameSoundEnable");
	}

	@Implementation
	protected static void nativeSetAvatarResKey(String key, boolean isHiRes) {
		GameSide.localAvatars.add(key);
		GameSide.record("nativeSetAvatarResKey", key, isHiRes);
	}

	@Implementation
	protected static String nativeGetAvatarThumbKey(String key, boolean isHiRes) {
		return GameSide.answer("thumb_" + key + (isHiRes ? "_hd" : ""), "nativeGetAvatarThumbKey", key, isHiRes);
	}

	@Implementation
	protected static String nativeGetAvatarFilePath(String avatarId, boolean isHiRes) {
		String path = GameSide.localAvatars.contains(avatarId) ? GameSide.avatarSavePath(avatarId, isHiRes) : "";
		return GameSide.answer(path, "nativeGetAvatarFilePath", avatarId, isHiRes);
	}

	@Implementation
	protected static String nativeGetAvatarSavePath(String avatarId, boolean isHiRes) {
		return GameSide.answer(GameSide.avatarSavePath(avatarId, isHiRes), "nativeGetAvatarSavePath", avatarId, isHiRes);
	}

	@Implementation
	protected static String nativeGetAvatarPicUrl(String thumbKey) {
		return GameSide.answer(GameSide.avatarBaseUrl + thumbKey + ".png", "nativeGetAvatarPicUrl", thumbKey);
	}

	@Implementation
	protected static void nativeSendServerStats(String devId, String devType, String devOs, String devOsVersion, String gameVersion) {
		GameSide.record("nativeSendServerStats", devId, devType, devOs, devOsVersion, gameVersion);
	}
}
