/*
 * Tests drive CTFBManager's static calls while FacebookStandIn plays the other side: its account
 * is who logs in (null cancels), its graph maps a request path to the JSON body returned, and its
 * posts list records each write. Each test checks what the game side recorded, what was saved in
 * preferences, and which paths were posted with which parameters. Since login and requests finish
 * in posted work, each call is followed by idle before checking.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.facebook.FacebookStandIn;
import com.facebook.GraphResponse;
import com.jalnera.internal.facebook.CTFBFriendListHandler;
import com.jalnera.internal.facebook.CTFBManager;

import gameside.GameSide;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class FacebookTest extends AppTestCase {
	/**
	 * Grants are what the account would allow if asked: the basic permissions plus any extras,
	 * which a test shows still need a request before the token holds them.
	 */
	static FacebookStandIn.Account account(String... moreGrants) {
		FacebookStandIn.Account account = new FacebookStandIn.Account();
		account.id = "42";
		account.name = "Ann Lee";
		account.email = "ann@example.com";
		account.gender = "female";
		account.birthday = "05/20/2000";
		account.grants = new HashSet<String>(CTFBManager.PREMISSION_BASIC);
		account.grants.addAll(Arrays.asList(moreGrants));
		return account;
	}

	/**
	 * A null account makes the login come back cancelled.
	 */
	static void logIn(FacebookStandIn.Account account) {
		FacebookStandIn.account = account;
		CTFBManager.login();
		idle();
	}

	private static List<String> postPaths() {
		List<String> paths = new ArrayList<String>();
		for (FacebookStandIn.Post post : FacebookStandIn.posts)
			paths.add(post.path);
		return paths;
	}

	@Test
	public void loginSavesTheProfileAndTellsTheGame() {
		startGame();
		logIn(account());
		// A login asks for the app's public key first, then reports success.
		assertEquals(Arrays.asList("nativeGetAppPublicKey()", "nativeLoginSuccess()"), GameSide.calls);
		assertTrue(CTFBManager.isLoggedIn());
		// The profile is stored as JSON in the default shared preferences under fbProfile.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("fbProfile", "").contains("\"id\":\"42\""));

		// Already logged in, a second login reports success even with no account to log in with.
		FacebookStandIn.account = null;
		CTFBManager.login();
		idle();
		assertEquals("nativeLoginSuccess()", GameSide.calls.get(2));
	}

	@Test
	public void cancelledLoginFails() {
		startGame();
		logIn(null);
		assertTrue(GameSide.calls.contains("nativeLoginFail()"));
		assertFalse(CTFBManager.isLoggedIn());
		// With no login the user id reads "nil".
		assertEquals("nil", CTFBManager.getUserFbID());

		GameSide.calls.clear();
		FacebookStandIn.account = account();
		// The account is cleared before the login's work runs, so the login fails and no profile
		// is stored.
		CTFBManager.login();
		FacebookStandIn.account = null;
		idle();
		assertEquals(Arrays.asList("nativeLoginFail()"), GameSide.calls);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("fbProfile"));
	}

	@Test
	public void profileGivesTheAccountAndOutlivesTheActivity() throws Exception {
		startGame();
		logIn(account());
		assertEquals("Ann Lee", CTFBManager.getUserName());
		assertEquals("Ann Lee", CTFBManager.getUserFullName());
		assertEquals("Ann", CTFBManager.getUserFirstName());
		assertEquals("Lee", CTFBManager.getUserLasttName());
		assertEquals("ann@example.com", CTFBManager.getUserEmail());
		assertEquals("female", CTFBManager.getUserGender());
		assertEquals("YOUR_FACEBOOK_APP_ID", CTFBManager.getFBAppId());
		Calendar born = Calendar.getInstance(), now = Calendar.getInstance();
		born.setTime(new SimpleDateFormat("MM/dd/yyyy").parse("05/20/2000"));
		// Whole years since the birth year, minus one when today's day of the year comes before
		// the birthday's.
		int age = now.get(Calendar.YEAR) - 2000 - (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
		assertEquals(String.valueOf(age), CTFBManager.getUserAge());

		// The profile outlives the activity: a new one still reads the same id and name.
		controller.pause().stop().destroy();
		startGame();
		assertEquals("42", CTFBManager.getUserFbID());
		assertEquals("Ann Lee", CTFBManager.getUserName());
		// Logging out sets the id back to "nil".
		CTFBManager.logout();
		idle();
		assertEquals("nil", CTFBManager.getUserFbID());
		assertFalse(CTFBManager.isLoggedIn());

		FacebookStandIn.Account noBirthday = account();
		noBirthday.birthday = null;
		noBirthday.name = "Bo Ray";
		logIn(noBirthday);
		// With no birthday the age is "0".
		assertEquals("0", CTFBManager.getUserAge());
		assertEquals("Bo Ray", CTFBManager.getUserName());
	}

	@Test
	public void appFriendsReachTheListAndTheGame() {
		startGame();
		// The list holds the same friend twice: the app friends list keeps 2 entries, while the
		// game's call lists all 3 as given.
		FacebookStandIn.graph.put("me/friends", "{\"data\":[{\"id\":\"1\",\"name\":\"Bob Smith\"},"
				+ "{\"id\":\"1\",\"name\":\"Bob Smith\"},{\"id\":\"2\",\"name\":\"Cy Dee\"}]}");
		logIn(account());
		CTFBManager.requestAppFriends();
		idle();
		// So entries with the same uid are merged in the list but not in the call, where each
		// carries first and last names split from the name and a picture address built from the
		// uid.
		assertEquals(2, CTFBFriendListHandler.getInstance().getAppFriends().size());
		assertEquals("nativeFBGetFriendsSuccess([{\"uid\":\"1\",\"first_name\":\"Bob\",\"last_name\":\"Smith\","
				+ "\"pic_square\":\"https://graph.facebook.com/1/picture?width=200&height=200\"}, "
				+ "{\"uid\":\"1\",\"first_name\":\"Bob\",\"last_name\":\"Smith\","
				+ "\"pic_square\":\"https://graph.facebook.com/1/picture?width=200&height=200\"}, "
				+ "{\"uid\":\"2\",\"first_name\":\"Cy\",\"last_name\":\"Dee\","
				+ "\"pic_square\":\"https://graph.facebook.com/2/picture?width=200&height=200\"}])",
				GameSide.calls.get(GameSide.calls.size() - 1));
	}

	@Test
	public void friendRequestsFailWithoutLoginOrOnAGraphError() {
		startGame();
		// The request fails both when logged out and when the graph has no answer for the friends
		// path, leaving the list empty.
		CTFBManager.requestAppFriends();
		idle();
		assertEquals("nativeFBGetFriendRequestFailed()", GameSide.calls.get(GameSide.calls.size() - 1));
		logIn(account());
		CTFBManager.requestAppFriends();
		idle();
		assertEquals("nativeFBGetFriendRequestFailed()", GameSide.calls.get(GameSide.calls.size() - 1));
		assertTrue(CTFBFriendListHandler.getInstance().getAppFriends().isEmpty());
	}

	@Test
	public void taggableAndNonAppFriends() {
		startGame();
		FacebookStandIn.graph.put("me/taggable_friends", "{\"data\":[{\"id\":\"t1\",\"name\":\"Dan Eve\"},{\"id\":\"t2\",\"name\":\"Fay Gee\"}]}");
		logIn(account());
		final List<GraphResponse> responses = new ArrayList<GraphResponse>();
		// The raw response reaches the callback unchanged, with both taggable friends.
		CTFBManager.requestTaggableFriends(response -> responses.add(response));
		idle();
		assertEquals(2, responses.get(0).getJSONObject().optJSONArray("data").length());

		CTFBManager.requestNonFbFriends();
		idle();
		// Non-app friends come from the taggable list, each printed as id and name joined by a
		// semicolon.
		assertEquals("t1;Dan Eve", CTFBFriendListHandler.getInstance().getAllAppFriends().get(0).toString());
		assertEquals(2, CTFBFriendListHandler.getInstance().getAllAppFriends().size());
	}

	@Test
	public void friendsScores() {
		startGame();
		// Logged out, the game gets an empty list rather than a failure.
		CTFBManager.getAllFriendsScore();
		idle();
		assertEquals("nativeAllFriendsScoreFetched([])", GameSide.calls.get(GameSide.calls.size() - 1));
		FacebookStandIn.graph.put("YOUR_FACEBOOK_APP_ID/scores",
				"{\"data\":[{\"user\":{\"name\":\"Bob Smith\",\"id\":\"1\"},\"score\":70}]}");
		logIn(account());
		CTFBManager.getAllFriendsScore();
		idle();
		String call = GameSide.calls.get(GameSide.calls.size() - 1);
		// Each friend's score reaches the game with uid, first_name holding the full name, and
		// fb-score.
		assertTrue(call, call.contains("uid=1") && call.contains("first_name=Bob Smith") && call.contains("fb-score=70"));
		FacebookStandIn.graph.clear();
		CTFBManager.getAllFriendsScore();
		idle();
		assertEquals("nativeAllFriendsScoreFetched([])", GameSide.calls.get(GameSide.calls.size() - 1));
	}

	@Test
	public void scoreIsAskedForPublishingAndPostedOnlyWhenNotLower() {
		startGame();
		FacebookStandIn.graph.put("me/scores", "{\"data\":[{\"score\":120}]}");
		// The score on the server is 120, and publishing may be granted but is not yet held.
		logIn(account("publish_actions"));
		assertFalse(com.facebook.AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
		// Submitting 90 asks for publishing and gets it, but 90 is below the stored 120, so
		// nothing is posted; 150 is posted to me/scores.
		CTFBManager.submitScoreOnFb(90);
		idle();
		assertTrue(com.facebook.AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
		assertTrue(FacebookStandIn.posts.isEmpty());
		CTFBManager.submitScoreOnFb(150);
		idle();
		assertEquals(Collections.singletonList("me/scores"), postPaths());
		assertEquals(150, FacebookStandIn.posts.get(0).parameters.getInt("score"));

		CTFBManager.logout();
		logIn(account("publish_actions"));
		assertEquals("nativeLoginSuccess()", GameSide.calls.get(GameSide.calls.size() - 1));
		// Logging in again does not post the score a second time.
		assertEquals(1, FacebookStandIn.posts.size());
		FacebookStandIn.graph.put("me/scores", "{\"data\":[]}");
		// An empty score list counts as no stored score, so 50 is posted; with no answer at all,
		// 60 is not.
		CTFBManager.submitScoreOnFb(50);
		idle();
		assertEquals(50, FacebookStandIn.posts.get(1).parameters.getInt("score"));
		FacebookStandIn.graph.remove("me/scores");
		CTFBManager.submitScoreOnFb(60);
		idle();
		assertEquals(2, FacebookStandIn.posts.size());
	}

	@Test
	public void pageLikes() {
		startGame();
		logIn(account("user_likes"));
		FacebookStandIn.graph.put("me/likes/77", "{\"data\":[{\"id\":\"77\"}]}");
		FacebookStandIn.graph.put("me/likes/78", "{\"data\":[]}");
		// Liked only when the page's data has an entry: 77 gives true, while an empty list (78)
		// and no answer (79) both give false.
		CTFBManager.requestPageLike("77");
		idle();
		CTFBManager.requestPageLike("78");
		idle();
		CTFBManager.requestPageLike("79");
		idle();
		List<String> liked = GameSide.calls.subList(GameSide.calls.size() - 3, GameSide.calls.size());
		assertEquals(Arrays.asList("nativeFBPageLiked(true)", "nativeFBPageLiked(false)", "nativeFBPageLiked(false)"), liked);

		// Without the app installed, the page opens as a web address ending in the page name.
		CTFBManager.likeGamePage("77", "brainteasers");
		assertEquals("http://www.facebook.com/brainteasers", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(facebookApp);
		// Once a package of that name is installed, the page opens by its id instead.
		CTFBManager.likeGamePage("77", "brainteasers");
		assertEquals("fb://page/77", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void storiesWaitForPermissionAndAppLink() {
		startGame();
		FacebookStandIn.graph.put("app/app_link_hosts", "{\"data\":[{\"canonical_url\":\"https://fb.me/bp\",\"id\":\"777\"}]}");
		logIn(account("publish_actions"));
		// The first story is published only once the app link has been fetched.
		CTFBManager.publishWinFromFriend("9", "Beat you!");
		idle();
		assertTrue(CTFBManager.isAppLinkAvailable());
		assertEquals("777", CTFBManager.getAppLinkId());
		assertEquals("https://fb.me/bp", CTFBManager.getAppLinkCanonicalUrl());
		CTFBManager.publishBurnSentToFriend("9", "Burn!");
		idle();
		// Both stories are posted in the order they were asked for.
		assertEquals(Arrays.asList("me/brainpuzzle:beat", "me/brainpuzzle:burnt"), postPaths());
		FacebookStandIn.Post story = FacebookStandIn.posts.get(0);
		// The story names the friend by a profile address built from the id, and its ref is the
		// link's canonical address.
		assertEquals("http://facebook.com/9", story.parameters.getString("profile"));
		assertEquals("Beat you!", story.parameters.getString("message"));
		assertEquals("https://fb.me/bp", story.parameters.getString("ref"));
	}

	@Test
	public void wallUploads() throws Exception {
		startGame();
		String photo = activity.getCacheDir() + "/shot.png";
		// A real image is copied to the cache so the upload has a file to read.
		Files.copy(Paths.get("src/main/res/drawable/avatar.png"), Paths.get(photo));
		logIn(account("publish_actions"));
		CTFBManager.uploadPhotoOnWall(photo);
		idle();
		assertEquals("nativePhotoUploadSuccessfull()", GameSide.calls.get(GameSide.calls.size() - 1));

		CTFBManager.uploadPhotoOnWallWithMessageAndTagFriends(photo, "Look!", "9");
		idle();
		assertEquals("nativePhotoUploadSuccessfull()", GameSide.calls.get(GameSide.calls.size() - 1));
		// Posts so far: the plain photo, the captioned photo to me/photos, then the tag for that
		// photo with the friend's uid.
		FacebookStandIn.Post tag = FacebookStandIn.posts.get(2);
		assertEquals("me/photos", FacebookStandIn.posts.get(1).path);
		assertTrue(tag.path.endsWith("/tags"));
		assertEquals("9", tag.parameters.getString("tag_uid"));
		assertEquals("Look!", FacebookStandIn.posts.get(1).parameters.getString("caption"));

		CTFBManager.uploadVideoOnWallWithMessageAndTagFriends("9", "Watch", "http://v/1", "http://v/s", "http://v/t.png");
		idle();
		// A video is shared as a link post to me/feed, and the game hears the same success call as
		// for a photo.
		FacebookStandIn.Post video = FacebookStandIn.posts.get(3);
		assertEquals("me/feed", video.path);
		assertEquals("http://v/1", video.parameters.getString("link"));
		assertEquals("nativePhotoUploadSuccessfull()", GameSide.calls.get(GameSide.calls.size() - 1));

		CTFBManager.uploadPhotoOnWall(photo);
		idle();
		assertEquals(5, FacebookStandIn.posts.size());
		// The earlier caption is not carried over to a later plain upload.
		assertNull(FacebookStandIn.posts.get(4).parameters.getString("caption"));
	}

	@Test
	public void uploadsFailWhenLoggedOut() {
		startGame();
		CTFBManager.uploadPhotoOnWall("/no/such.png");
		CTFBManager.uploadPhotoOnWallWithMessageAndTagFriends("/no/such.png", "Look!", "9");
		CTFBManager.uploadVideoOnWallWithMessageAndTagFriends("9", "Watch", "http://v/1", "http://v/s", "http://v/t.png");
		CTFBManager.postOnWall("Brain Teasers", "Play!", "http://i/1.png", null);
		idle();
		// Logged out, each of the three uploads fails, postOnWall adds no call, and nothing is
		// posted.
		assertEquals(Collections.nCopies(3, "nativePhotoUploadFailed()"), GameSide.calls.subList(1, 4));
		assertTrue(FacebookStandIn.posts.isEmpty());
	}
}
