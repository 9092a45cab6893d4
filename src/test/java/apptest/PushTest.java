/*
 * Drives the app's push path under Robolectric: registration and its reuse across starts, messages
 * broadcast as the push service delivers them, the notification posted while the game is not
 * running, and the activity opened from a notification's payload. Each test feeds in a message or
 * a launch intent. It then checks what the app leaves behind: the result codes the final receiver
 * collected, the notification in the shadow NotificationManager, and the native calls recorded in
 * GameSide.calls.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jalnera.brainpuzzle.BrainPuzzleFree;
import com.jalnera.whossmarter.pushnotification.GCMUtils;
import com.jalnera.whossmarter.pushnotification.PushNotificationHandleService;

import gameside.GameSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {
	/**
	 * Result codes seen by the final receiver, one per delivered broadcast, in order. Each
	 * broadcast starts at RESULT_CANCELED, so a RESULT_OK here means a receiver in the app took
	 * the message.
	 */
	private final List<Integer> results = new ArrayList<Integer>();

	/**
	 * Builds a GCM receive intent aimed at the app's package category; a null type stores a null
	 * message_type extra, which is how these tests send an ordinary message.
	 */
	private static Intent message(String payload, String type) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.jalnera.brainteaser")
				.putExtra("payload", payload).putExtra("alert", "Your turn!").putExtra("message_type", type);
	}

	/** Delivers the message as the push service does: an ordered broadcast. */
	private void deliver(Intent message) {
		// The final receiver runs after every other receiver, so getResultCode() there shows what
		// the app's receiver left; the ordered broadcast is dispatched asynchronously, hence
		// idle() before results is read.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(message, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(getResultCode());
			}
		}, null, Activity.RESULT_CANCELED, null, null);
		idle();
	}

	/**
	 * Gives the notification posted under id 1392, the id these tests expect, or null when none
	 * was posted; several tests use the null to prove nothing was shown.
	 */
	private static Notification posted() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1392);
	}

	/**
	 * Starts the activity as a tapped notification would, with the payload extra; setup() takes it
	 * through create, start and resume.
	 */
	private void launchFromNotification(String payload) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrainPuzzleFree.class).putExtra("payload", payload);
		controller = Robolectric.buildActivity(BrainPuzzleFree.class, intent).setup();
		activity = controller.get();
		idle();
	}

	@Test
	public void registrationIsStoredAndKeptForTheAppVersion() throws Exception {
		// Counts registrations from here on. Two starts must register only once and keep one id.
		// After the stored appVersion becomes 24, which is not the version code 25, the id reads
		// as empty and the next start registers anew.
		int registrations = GoogleCloudMessaging.sRegistrations;
		startGame();
		waitFor(() -> GCMUtils.getRegistrationId(activity).length() > 0);
		String id = GCMUtils.getRegistrationId(activity);
		controller.pause().stop().destroy();
		startGame();
		// Gives any background registration time to run, so that an unwanted second registration
		// would show in the count.
		Thread.sleep(100);
		idle();
		assertEquals(id, GCMUtils.getRegistrationId(activity));
		assertEquals(registrations + 1, GoogleCloudMessaging.sRegistrations);

		controller.pause().stop().destroy();
		activity.getSharedPreferences("GCM", Context.MODE_PRIVATE).edit().putInt("appVersion", 24).commit();
		assertEquals("", GCMUtils.getRegistrationId(activity));
		startGame();
		waitFor(() -> GCMUtils.getRegistrationId(activity).length() > 0);
		assertFalse(id.equals(GCMUtils.getRegistrationId(activity)));
	}

	@Test
	public void aMessageWhileTheAppIsNotRunningIsNotified() {
		// With no game started, the message must become a notification that reopens the game with
		// the payload unchanged, and the broadcast must still end RESULT_OK.
		deliver(message("{\"e\":1,\"g\":\"g7\"}", null));
		Notification notification = posted();
		assertEquals("Brain Teasers & Buddies", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your turn!", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Your turn!", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertTrue(Arrays.equals(new long[] { 500, 500 }, notification.vibrate));
		assertTrue(notification.sound != null && (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BrainPuzzleFree.class.getName(), opens.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, opens.getFlags());
		assertEquals("{\"e\":1,\"g\":\"g7\"}", opens.getStringExtra("payload"));
		assertEquals(Arrays.asList(Activity.RESULT_OK), results);
	}

	@Test
	public void sendErrorsAndDeletedMessagesPostNothing() {
		// Send errors and deleted-message notices are still answered with RESULT_OK, yet neither
		// posts a notification.
		deliver(message("{}", GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR));
		deliver(message("{}", GoogleCloudMessaging.MESSAGE_TYPE_DELETED));
		assertNull(posted());
		assertEquals(Arrays.asList(Activity.RESULT_OK, Activity.RESULT_OK), results);
	}

	@Test
	public void openingFromANotificationTellsTheGameOnce() {
		launchFromNotification("{\"rewardType\":\"gems\",\"amount\":\"25\"}");
		assertTrue(GameSide.calls.contains("nativeHandleGiftPushNotification(gems, 25)"));
		GameSide.calls.clear();
		// A restart of the same activity must not pass the launch payload to the game a second
		// time.
		controller.pause().stop().restart().start().resume();
		idle();
		assertFalse(GameSide.calls.toString().contains("PushNotification"));

		// A new intent with a match payload ("e" and "g") gives one
		// nativeHandlePushNotification(true, match-77). The restart after it must leave that
		// single call.
		controller.pause().stop().newIntent(new Intent(activity, BrainPuzzleFree.class).putExtra("payload", "{\"e\":1,\"g\":\"match-77\"}"));
		controller.restart().start().resume();
		idle();
		assertEquals("[nativeHandlePushNotification(true, match-77)]", GameSide.calls.toString());
		controller.pause().stop().restart().start().resume();
		idle();
		assertEquals(1, GameSide.calls.size());
	}

	@Test
	public void openingFromOtherPayloads() {
		// JSON without the gift or match keys still reports a push, as (false, null); text that is
		// not JSON reports nothing.
		launchFromNotification("{\"x\":1}");
		assertTrue(GameSide.calls.contains("nativeHandlePushNotification(false, null)"));
		controller.pause().stop().destroy();
		GameSide.calls.clear();
		launchFromNotification("not json");
		assertFalse(GameSide.calls.toString().contains("Push"));
	}

	@Test
	public void aMessageWhileTheAppRunsGoesToTheGame() {
		startGame();
		deliver(message("{\"rewardType\":\"coins\",\"amount\":\"50\"}", null));
		deliver(message("{\"e\":1,\"g\":\"g7\"}", null));
		// While the game runs, a gift message reaches its gift handler and a match message only
		// triggers a refresh, in delivery order; no notification is posted.
		assertEquals("nativeHandleGiftPushNotification(coins, 50)", GameSide.calls.get(GameSide.calls.size() - 2));
		assertEquals("nativeCheckRefresh()", GameSide.calls.get(GameSide.calls.size() - 1));
		assertNull(posted());
	}

	@Test
	public void theServiceRefreshesTheRunningGame() throws Exception {
		startGame();
		// Starting the service directly, with flags 0 and start id 1, must also make the running
		// game refresh.
		Robolectric.buildService(PushNotificationHandleService.class, new Intent()).create().startCommand(0, 1);
		waitFor(() -> GameSide.calls.contains("nativeCheckRefresh()"));
		controller.pause().stop().restart().start().resume();
		GameSide.calls.clear();
		deliver(message("{\"e\":1,\"g\":\"g7\"}", null));
		assertEquals("[nativeCheckRefresh()]", GameSide.calls.toString());
		assertNull(posted());
	}
}
