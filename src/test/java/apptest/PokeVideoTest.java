/*
 * Tests of the poke video dialog. play writes a dummy video, turns alternating strings into a key
 * map, calls VideoHandler.playVideoFromPath and returns the latest dialog as a PokeVideoPlayer.
 * The tests check the title, button visibility, sender details, avatar loading, muted playback,
 * close warnings and the native calls the buttons send. Frames stay paused before each test, so
 * animation advances only when the clock is moved on.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnera.brainpuzzlecore.R;
import com.jalnera.whossmarter.PokeVideoPlayer;
import com.jalnera.whossmarter.VideoHandler;

import gameside.GameSide;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PokeVideoTest extends AppTestCase {
	/** The close button pulses for ever: frames run only as the clock is moved on. */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
		framesPaused = true;
	}

	private PokeVideoPlayer play(String... keysAndValues) throws Exception {
		File video = new File(activity.getCacheDir(), "poke.mp4");
		// 16 zero bytes make the file exist.
		Files.write(video.toPath(), new byte[16]);
		Map<String, String> keyMap = new HashMap<String, String>();
		// Arguments pair up as key then value; an odd count throws ArrayIndexOutOfBoundsException
		// on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2)
			keyMap.put(keysAndValues[i], keysAndValues[i + 1]);
		// The 4 passed here comes back in nativeSendButtonPressed(4).
		VideoHandler.playVideoFromPath(video.getPath(), "Quiz", keyMap, 4);
		idle();
		// The cast fails if the latest dialog is not a PokeVideoPlayer.
		return (PokeVideoPlayer) ShadowDialog.getLatestDialog();
	}

	private static int visibility(PokeVideoPlayer player, int id) {
		return player.findViewById(id).getVisibility();
	}

	private static void tap(android.app.Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	@Test
	public void viewOnlyPokeShowsOneAtATime() throws Exception {
		startGame();
		// pokeRound 3 puts "Round 3:" in front of the title; pokeViewOnly hides the send layout
		// and shows the close button.
		PokeVideoPlayer player = play("pokeRound", "3", "pokeViewOnly", "1");
		assertEquals("Round 3:Quiz", ((TextView) player.findViewById(R.id.video_player_title)).getText().toString());
		assertEquals(View.GONE, visibility(player, R.id.video_player_send_btn_layout));
		assertEquals(View.VISIBLE, visibility(player, R.id.video_player_close));
		// Playing again while a poke is showing returns the same dialog.
		assertEquals(player, play());
		tap(player, R.id.video_player_close);
		assertFalse(player.isShowing());
		assertEquals("nativeCrossButtonPressed()", GameSide.calls.get(GameSide.calls.size() - 1));

		// With no keys the title is plain, and send closes the dialog and reports the value 4.
		PokeVideoPlayer next = play();
		assertEquals("Quiz", ((TextView) next.findViewById(R.id.video_player_title)).getText().toString());
		tap(next, R.id.video_player_send_btn);
		assertFalse(next.isShowing());
		assertEquals("nativeSendButtonPressed(4)", GameSide.calls.get(GameSide.calls.size() - 1));
	}

	@Test
	public void receivedPokePlaysMutedAndShowsCloseAfterThePlaythrough() throws Exception {
		startGame();
		// With sound off, playback starts at volume 0.
		GameSide.soundOn = false;
		// The file named after invitedFbid "55" in the cache directory becomes the avatar; pokeMsg
		// is Base64 of UTF-8 text, so non-ASCII characters survive.
		Files.write(new File(activity.getCacheDir(), "55").toPath(), PictureServer.png(40, 40));
		PokeVideoPlayer player = play("pokeRecieved", "1", "invitedNick", "Bob", "useInvitedFBPic", "1", "invitedFbid", "55",
				"pokeMsg", Base64.encodeToString("Beat this ☺".getBytes("UTF-8"), Base64.DEFAULT));
		// A received poke hides both close and send at first.
		assertEquals(View.GONE, visibility(player, R.id.video_player_close));
		assertEquals(View.GONE, visibility(player, R.id.video_player_send_btn_layout));
		assertEquals("Bob", ((TextView) player.findViewById(R.id.video_player_sender_name)).getText().toString());
		assertEquals("Beat this ☺", ((TextView) player.findViewById(R.id.video_player_msg)).getText().toString());
		assertEquals(View.VISIBLE, visibility(player, R.id.video_player_msg_layout));
		ImageView avatar = (ImageView) player.findViewById(R.id.video_player_avatar_image);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

		// The media is 1000 ms long; after 1500 ms the close button shows while the player is
		// still STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// surfaceCreated is called by hand to start playback; the private mMediaPlayer is read by
		// reflection.
		player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface_view)).getHolder());
		Field field = PokeVideoPlayer.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		ShadowMediaPlayer media = shadowOf((MediaPlayer) field.get(player));
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
		assertEquals(0.0f, media.getLeftVolume(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.VISIBLE, visibility(player, R.id.video_player_close));
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
	}

	@Test
	public void gameAvatarIsDownloadedThenTheGameIsTold() throws Exception {
		startGame();
		try (PictureServer server = new PictureServer()) {
			// Avatars are fetched from this base URL and saved under this directory.
			GameSide.avatarBaseUrl = server.url("avatars/");
			GameSide.avatarSaveDir = activity.getCacheDir().getPath();
			PokeVideoPlayer player = play("pokeRecieved", "1", "invitedAvatarID", "av7");
			ImageView avatar = (ImageView) player.findViewById(R.id.video_player_avatar_image);
			// A drawable is shown at once, before the download ends.
			assertTrue(avatar.getDrawable() != null);
			// The game is asked for the URL of thumb_av7; the picture is saved as av7.png and the
			// game is then told the key.
			waitFor(() -> GameSide.calls.contains("nativeSetAvatarResKey(av7, false)"));
			assertTrue(new File(activity.getCacheDir(), "av7.png").exists());
			assertTrue(GameSide.calls.contains("nativeGetAvatarPicUrl(thumb_av7)"));
			tap(player, R.id.video_player_send_btn);

			// Playing the same avatar again uses the saved file as background, and the server
			// count does not change.
			int hits = server.hits.get();
			player = play("pokeRecieved", "1", "invitedAvatarID", "av7");
			assertTrue(player.findViewById(R.id.video_player_avatar_image).getBackground() instanceof BitmapDrawable);
			assertEquals(hits, server.hits.get());
		}
	}

	@Test
	public void closingWithAWarningAsksFirst() throws Exception {
		startGame();
		// With a close warning, close first asks for confirmation.
		PokeVideoPlayer player = play("pokeCloseWarningMessage", "You will lose this poke.");
		tap(player, R.id.video_player_close);
		android.app.Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure", ((TextView) sure.findViewById(R.id.cDialogTitle)).getText().toString());
		// The confirm dialog's Yes button reads "No" and keeps the player open; its No button
		// closes the player and reports the close.
		assertEquals("No", ((TextView) sure.findViewById(R.id.cDialogYesBtnText)).getText().toString());
		tap(sure, R.id.cDialogYesBtn);
		assertTrue(player.isShowing());
		tap(player, R.id.video_player_close);
		tap(ShadowDialog.getLatestDialog(), R.id.cDialogNoBtn);
		assertFalse(player.isShowing());
		assertEquals("nativeCrossButtonPressed()", GameSide.calls.get(GameSide.calls.size() - 1));
	}
}
