/*
 * Stand-in for the game's native side (libgame.so, which is not in this repository). The shadows
 * beside it hand every native call of the Java code here: each call is recorded, in order, with
 * its arguments, and the ones that ask answer with the values below, which a run or test sets.
 */
package gameside;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GameSide {
	/** Every native call, as name(arguments). */
	public static final List<String> calls = new ArrayList<String>();
	public static String userId;
	public static long coins;
	public static int coinsToStartGame;
	public static String hashSalt;
	public static boolean soundOn;
	/** A placeholder, never a working key. */
	public static String billingPublicKey;
	public static final Set<String> friendsInvited = new HashSet<String>();
	public static int gamesPerFriend;
	/** Avatars the game holds as files; nativeSetAvatarResKey adds one. */
	public static final Set<String> localAvatars = new HashSet<String>();
	public static String avatarSaveDir;
	/** Where avatar thumbnails are downloaded from; a run points it at this machine. */
	public static String avatarBaseUrl;

	static {
		reset();
	}

	public static void reset() {
		calls.clear();
		userId = "player-1";
		coins = 100;
		coinsToStartGame = 10;
		hashSalt = "BPnF-salt";
		soundOn = true;
		billingPublicKey = "YOUR_BILLING_PUBLIC_KEY";
		friendsInvited.clear();
		gamesPerFriend = 3;
		localAvatars.clear();
		avatarSaveDir = System.getProperty("java.io.tmpdir");
		avatarBaseUrl = "http://127.0.0.1:8080/avatars/";
	}

	static <T> T answer(T answer, String name, Object... args) {
		String arguments = Arrays.deepToString(args);
		calls.add(name + "(" + arguments.substring(1, arguments.length() - 1) + ")");
		return answer;
	}

	static void record(String name, Object... args) {
		answer(null, name, args);
	}

	static String avatarSavePath(String avatarId, boolean isHiRes) {
		return new File(avatarSaveDir, avatarId + (isHiRes ? "_hd" : "") + ".png").getPath();
	}
}
