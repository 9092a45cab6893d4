/*
 * Tests of the friends screen, driven through CTFBManager's static entry points. Graph answers are
 * put in FacebookStandIn.graph, and the game's native calls are read back as strings from
 * GameSide.calls. Every test begins with openScreen, which starts the game, logs in, requests the
 * app friends and loads them into the screen. Each step is followed by idle() so that posted work
 * runs before the next assertion. The tests check how friends are grouped, the confirm and
 * friend-limit dialogs, the coin shortage, invites, link sharing, back navigation and the
 * all-friends list.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.facebook.share.widget.GameRequestDialog;
import com.jalnera.brainpuzzlecore.R;
import com.jalnera.internal.facebook.CTFBManager;
import com.jalnera.whossmarter.facebook.FacebookFriendsView;

import gameside.GameSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FriendsScreenTest extends AppTestCase {
	/**
	 * Set by openScreen from CTFBManager.sFacebookFriendsView; tests that call loadFbFriends again
	 * read it back from the manager.
	 */
	private FacebookFriendsView screen;

	/** Logs in, fetches the app friends and opens the screen as the game does. */
	private void openScreen(boolean showAllFriends, String... lastPlayedSeconds) {
		startGame();
		StringBuilder friends = new StringBuilder();
		String[] ids = new String[lastPlayedSeconds.length];
		String[] texts = new String[lastPlayedSeconds.length];
		for (int i = 0; i < ids.length; i++) {
			// Ids are 1-based strings, so the first friend gets id "1" and the name "Friend1
			// Last1"; a seconds value of "60" becomes the text "60 s ago".
			ids[i] = String.valueOf(i + 1);
			texts[i] = lastPlayedSeconds[i] + " s ago";
			// Joins the friend objects with commas and puts none before the first, so two friends
			// give {"id":"1",...},{"id":"2",...}.
			friends.append(i == 0 ? "" : ",").append("{\"id\":\"" + ids[i] + "\",\"name\":\"Friend" + ids[i] + " Last" + ids[i] + "\"}");
		}
		// The graph answer for me/friends must be in place before requestAppFriends runs.
		FacebookStandIn.graph.put("me/friends", "{\"data\":[" + friends + "]}");
		FacebookTest.logIn(FacebookTest.account());
		CTFBManager.requestAppFriends();
		idle();
		// The raw seconds go in beside the display texts, and these seconds choose each friend's
		// group, as appFriendsAreGroupedByLastPlayed checks.
		CTFBManager.loadFbFriends(ids, texts, lastPlayedSeconds, showAllFriends);
		idle();
		screen = CTFBManager.sFacebookFriendsView;
		assertTrue(screen.isShowing());
	}

	private ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void tapFriend(int position) {
		ListView friends = list(R.id.fbListView);
		// performItemClick needs a row view; getView with a null convertView builds a fresh row,
		// and position is passed as both position and id.
		friends.performItemClick(friends.getAdapter().getView(position, null, friends), position, position);
		idle();
	}

	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	private static String lastCall() {
		// Throws IndexOutOfBoundsException when no call has been recorded yet.
		return GameSide.calls.get(GameSide.calls.size() - 1);
	}

	@Test
	public void appFriendsAreGroupedByLastPlayed() {
		// The seconds sit on both sides of the group limits: 86399 falls under Recent, while 86400
		// (24 × 3600) and 604799 both fall under Active. 604800 (7 × 86400) falls under Other.
		openScreen(false, "86399", "86400", "604799", "604800");
		// A width above zero shows that the main view has been laid out.
		assertTrue(screen.findViewById(R.id.mainFBView).getWidth() > 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.invitebutton).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sharebutton).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.backButton).getVisibility());
		ListView friends = list(R.id.fbListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			View picture = row.findViewById(R.id.list_image);
			// Header rows have no list_image, so they are read as header text plus the "Last
			// Played" label; friend rows are read as full name plus last-played text.
			rows.add(picture == null ? text(row, R.id.textSeparator) + "|" + text(row, R.id.lastplayedSeparator)
					: text(row, R.id.appFirstName) + " " + text(row, R.id.appLastName) + "|" + text(row, R.id.lastplayed));
			// Every friend row must already carry a picture drawable.
			assertTrue(picture == null || ((ImageView) picture).getDrawable() != null);
		}
		assertEquals(Arrays.asList("Recent Players|Last Played", "Friend1 Last1|86399 s ago",
				"Active Players|Last Played", "Friend2 Last2|86400 s ago", "Friend3 Last3|604799 s ago",
				"Other Players|Last Played", "Friend4 Last4|604800 s ago"), rows);
		// With app friends present, no game request is opened.
		assertNull(GameRequestDialog.sLastRequest);
	}

	@Test
	public void noAppFriendsOpensTheInviteAtOnce() {
		openScreen(false);
		// With no friends, the adapter still reports three rows.
		assertEquals(3, list(R.id.fbListView).getAdapter().getCount());
		// With no app friends, an invite limited to APP_NON_USERS opens at once.
		assertEquals(GameRequestDialog.sLastRequest.getFilters().name(), "APP_NON_USERS");
	}

	@Test
	public void startingAGameWithAFriend() {
		openScreen(false, "60");
		// Position 0 is the Recent Players header, so the friend played 60 seconds ago sits at
		// position 1.
		tapFriend(1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Are you Sure You want to start the game with Friend1 ?", ((TextView) confirm.findViewById(R.id.cDialogMsg)).getText().toString());
		// A second tap while the confirm dialog shows opens no new dialog.
		tapFriend(1);
		assertEquals(confirm, ShadowDialog.getLatestDialog());

		// Yes shows the spinner and loading text and asks the game to check the friend limit for
		// id 1.
		tap(confirm, R.id.cDialogYesBtn);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fbFriendViewSpinner).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fbFriendViewGameLoadingText).getVisibility());
		assertEquals("nativecheckFBFriendLimitForFriend(1)", lastCall());
		// The back key does not close the screen while the check is pending.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isShowing());

		// A valid limit starts the game with the friend's id and first name, closes the screen and
		// clears the static view field.
		CTFBManager.friendLimitValid(true);
		idle();
		assertEquals("nativestartGameWithPlayer(1, Friend1)", lastCall());
		assertFalse(screen.isShowing());
		assertNull(CTFBManager.sFacebookFriendsView);
	}

	@Test
	public void friendLimitAnswersUnblockTheScreen() {
		openScreen(false, "60");
		tapFriend(1);
		tap(ShadowDialog.getLatestDialog(), R.id.cDialogYesBtn);
		// An exceeded limit shows an alert; its OK button hides the spinner again.
		CTFBManager.friendLimitValid(false);
		idle();
		Dialog limit = ShadowDialog.getLatestDialog();
		assertEquals("Only 3 games allowed per friend. Please finish the previous game before starting a new one.",
				((TextView) limit.findViewById(R.id.aDialogMsg)).getText().toString());
		tap(limit, R.id.aDialogOkBtn);
		assertEquals(View.GONE, screen.findViewById(R.id.fbFriendViewSpinner).getVisibility());

		tapFriend(1);
		tap(ShadowDialog.getLatestDialog(), R.id.cDialogYesBtn);
		// A failed check offers a retry dialog; GameSide.calls is cleared first so the test can
		// prove that Yes sends exactly one new check.
		CTFBManager.friendLimitValidityFailed();
		idle();
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("We couldn't reach the server. Please try again later.", ((TextView) retry.findViewById(R.id.cDialogMsg)).getText().toString());
		GameSide.calls.clear();
		tap(retry, R.id.cDialogYesBtn);
		assertEquals(Arrays.asList("nativecheckFBFriendLimitForFriend(1)"), GameSide.calls);
		CTFBManager.friendLimitValidityFailed();
		idle();
		// No on the second retry dialog gives up and leaves the screen usable for another tap.
		tap(ShadowDialog.getLatestDialog(), R.id.cDialogNoBtn);

		// After No on the confirm dialog, the next tap builds a new confirm dialog instead of
		// reusing the old one.
		tapFriend(1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		tap(confirm, R.id.cDialogNoBtn);
		tapFriend(1);
		assertTrue(confirm != ShadowDialog.getLatestDialog());
	}

	@Test
	public void tooFewCoinsOpensTheShop() {
		// The coin count is set before the screen opens, so the check made on tapping a friend
		// already sees it.
		GameSide.coins = 9;
		openScreen(false, "60");
		GameSide.calls.clear();
		tapFriend(1);
		// The order matters: the game's coins and the coins needed are read, the shortage is
		// logged, then the shop is shown and the friends screen closes.
		assertEquals(Arrays.asList("nativeGetGameCoins()", "nativeReqCoinsToStartGame()", "nativeLogNotEnoughCoins()",
				"nativeShowInAppUI()"), GameSide.calls);
		assertFalse(screen.isShowing());
	}

	@Test
	public void invitingFriends() {
		openScreen(false, "60");
		// The ids of the invited recipients reach the game as one list.
		FacebookStandIn.requestRecipients = Arrays.asList("5", "6");
		tap(screen, R.id.invitebutton);
		assertEquals("nativeFbInviteFriendReward([5, 6])", lastCall());
		// A true flag gives the success title with the game's message; a false flag gives the
		// "OOPS!" title.
		CTFBManager.fbFriendRewarded("You got 20 coins", true);
		idle();
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("Invite Successfull", ((TextView) done.findViewById(R.id.aDialogTitle)).getText().toString());
		assertEquals("You got 20 coins", ((TextView) done.findViewById(R.id.aDialogMsg)).getText().toString());
		CTFBManager.fbFriendRewarded("Try later", false);
		idle();
		assertEquals("OOPS!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.aDialogTitle)).getText().toString());

		// When the request returns no recipients, the game gets no call and the spinner is hidden
		// again.
		FacebookStandIn.requestRecipients = null;
		int calls = GameSide.calls.size();
		tap(screen, R.id.invitebutton);
		assertEquals(calls, GameSide.calls.size());
		assertEquals(View.GONE, screen.findViewById(R.id.fbFriendViewSpinner).getVisibility());
	}

	@Test
	public void sharingTheGameLink() {
		openScreen(false, "60");
		// The canonical_url of the app link host is posted to me/feed as the link parameter.
		FacebookStandIn.graph.put("app/app_link_hosts", "{\"data\":[{\"canonical_url\":\"https://fb.me/bp\",\"id\":\"777\"}]}");
		tap(screen, R.id.sharebutton);
		Dialog shared = ShadowDialog.getLatestDialog();
		assertEquals("SUCCESS!", ((TextView) shared.findViewById(R.id.aDialogTitle)).getText().toString());
		assertEquals("Brain Teasers & Buddies link is successully shared on your wall.", ((TextView) shared.findViewById(R.id.aDialogMsg)).getText().toString());
		assertEquals("me/feed", FacebookStandIn.posts.get(0).path);
		assertEquals("https://fb.me/bp", FacebookStandIn.posts.get(0).parameters.getString("link"));
		assertEquals(View.GONE, screen.findViewById(R.id.fbFriendViewSpinner).getVisibility());

		// After logout, sharing shows the "OOPS!" title and still hides the spinner.
		CTFBManager.logout();
		idle();
		tap(screen, R.id.sharebutton);
		assertEquals("OOPS!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.aDialogTitle)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.fbFriendViewSpinner).getVisibility());
	}

	@Test
	public void backClosesTheScreen() {
		openScreen(false, "60");
		// Back on the app-friends screen asks the game to build the main menu.
		tap(screen, R.id.backButton);
		assertEquals("nativeConstructMainMenu()", lastCall());
		assertFalse(screen.isShowing());

		// Passing true reopens the screen in all-friends mode; back there closes it without any
		// native call.
		CTFBManager.loadFbFriends(new String[0], new String[0], new String[0], true);
		idle();
		screen = CTFBManager.sFacebookFriendsView;
		GameSide.calls.clear();
		tap(screen, R.id.backButton);
		assertTrue(GameSide.calls.isEmpty());
		assertFalse(screen.isShowing());
	}

	@Test
	public void allFriendsScreenListsNonAppFriends() {
		// Marks t2 as invited before the screen opens.
		GameSide.friendsInvited.add("t2");
		openScreen(true, "60");
		// In all-friends mode the invite and share buttons are gone, and a game request has
		// already been opened.
		assertEquals(View.GONE, screen.findViewById(R.id.invitebutton).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.sharebutton).getVisibility());
		assertNotNull(GameRequestDialog.sLastRequest);
		// The graph answer for me/taggable_friends must be in place before requestNonFbFriends
		// runs.
		FacebookStandIn.graph.put("me/taggable_friends", "{\"data\":[{\"id\":\"t1\",\"name\":\"Bea Ray\"},"
				+ "{\"id\":\"t2\",\"name\":\"Al Bo\"},{\"id\":\"t3\",\"name\":\"Ann Cu\"}]}");
		CTFBManager.requestNonFbFriends();
		idle();
		ListView all = list(R.id.allfbListView);
		assertEquals(View.VISIBLE, all.getVisibility());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			View row = all.getAdapter().getView(i, null, all);
			View coin = row.findViewById(R.id.coinImage);
			// Rows without coinImage are letter headers; friend rows are read as name plus a coin
			// marker when the coin icon is visible.
			rows.add(coin == null ? text(row, R.id.textSeparator)
					: text(row, R.id.allFirstName) + " " + text(row, R.id.allLastName) + (coin.getVisibility() == View.VISIBLE ? " +coin" : ""));
		}
		// Names are sorted under letter headers. Al Bo (t2, already invited) has no coin, while
		// the others do.
		assertEquals(Arrays.asList("A", "Al Bo", "Ann Cu +coin", "B", "Bea Ray +coin"), rows);

		// Row 1 is Al Bo; after tapping it, closing, reopening and requesting again, the list has
		// the same number of rows as before.
		all.performItemClick(all.getAdapter().getView(1, null, all), 1, 1);
		tap(screen, R.id.backButton);
		assertFalse(screen.isShowing());
		CTFBManager.loadFbFriends(new String[0], new String[0], new String[0], true);
		idle();
		screen = CTFBManager.sFacebookFriendsView;
		CTFBManager.requestNonFbFriends();
		idle();
		assertEquals(rows.size(), list(R.id.allfbListView).getAdapter().getCount());
	}

	@Test
	public void failedNonAppFriendsRequestOffersARetry() {
		openScreen(true, "60");
		// No answer for me/taggable_friends is put in the graph here, and the request ends in the
		// retry dialog.
		CTFBManager.requestNonFbFriends();
		idle();
		assertEquals("Friend List Request Failed. Do you want to retry?",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cDialogMsg)).getText().toString());
	}

	@Test
	public void backFromCategoryWindowShowsTheFriendsAgain() {
		openScreen(false, "60");
		// The main view is hidden by hand so that backFromCategoryWindowSuccess can be seen to
		// show it again.
		screen.findViewById(R.id.mainFBView).setVisibility(View.GONE);
		CTFBManager.backFromCategoryWindowSuccess();
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mainFBView).getVisibility());
	}
}
