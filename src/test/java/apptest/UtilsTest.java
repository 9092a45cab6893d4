package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GameAnalytics;
import com.jalnera.whossmarter.Utils;

import gameside.GameSide;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UtilsTest extends AppTestCase {
	/**
	 * The shadow hands out started intents in order and drops each one it returns, so each call
	 * sees the next activity started.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void deviceAndBuildFacts() throws Exception {
		startGame();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
		Utils.initDeviceInfo();
		// The expected stats line pairs the ANDROID_ID set above with Build.DEVICE, the codename
		// and API level 35, and version 2.5. This ties the test to an SDK 35 run.
		String stats = "nativeSendServerStats(dev-1, " + Build.DEVICE + ", VANILLA_ICE_CREAM, 35, 2.5)";
		waitFor(() -> GameSide.calls.contains(stats));
		assertEquals(2.5f, Utils.getGameVersion(), 0);
		assertEquals("Free", Utils.getBuildTye());
		assertEquals(25, Utils.getBuildNo());
		assertEquals(25, Utils.getVersionCode());
		assertEquals("2.5", Utils.getBuildVersionName());
		assertEquals(Build.VERSION.RELEASE, Utils.getDeviceVersion());
		assertEquals("com.jalnera.brainteaser", Utils.getAppId());
		assertEquals("Brain Teasers & Buddies", Utils.getAppName());
		assertEquals("https://play.google.com/store/apps/details?id=com.jalnera.brainteaser", Utils.getAppUrl());
		assertFalse(Utils.isPaidApp());
		assertEquals("dev-1", Utils.getUdid());
		assertTrue(Utils.getUUID().matches("[0-9a-f-]{36}"));
		assertTrue(Utils.isConnectedToInternet());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the helper must report offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(Utils.isConnectedToInternet());

		// A missing ANDROID_ID must give an empty udid, not null.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertEquals("", Utils.getUdid());
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.jalnera.brainteaser").versionName = "2.5b";
		// "2.5b" cannot be parsed as a float, so the game version falls back to -1.
		assertEquals(-1f, Utils.getGameVersion(), 0);
	}

	@Test
	public void textHelpers() throws Exception {
		startGame();
		// The expected hash is computed independently: SHA-512 of the input with the fixed suffix
		// appended, as 128 zero-padded lowercase hex digits (512 bits, 4 per digit).
		byte[] digest = MessageDigest.getInstance("SHA-512").digest("score:10BPnF-salt".getBytes("UTF-8"));
		assertEquals(String.format("%0128x", new BigInteger(1, digest)), Utils.generateSHA512HashFromString("score:10"));
		// URLs must be http or https and may carry a query and escapes; other schemes and spaces
		// are rejected.
		assertTrue(Utils.validateUrl("http://example.com/a?b=1&c=%20"));
		assertTrue(Utils.validateUrl("https://example.com"));
		assertFalse(Utils.validateUrl("ftp://example.com"));
		assertFalse(Utils.validateUrl("http://exa mple.com"));
		assertEquals(12, Utils.parseInt("12"));
		assertEquals(0, Utils.parseInt(null));
		// parseInt gives 0 for null and for text that is not a whole number.
		assertEquals(0, Utils.parseInt("12a"));
	}

	@Test
	public void actions() {
		startGame();
		Utils.openURL("https://example.com/news");
		assertEquals("https://example.com/news", nextStarted().getDataString());

		Utils.sendEmail("friend@example.com", "Hi", "<b>Play</b>");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", mail.getType());
		assertEquals("friend@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The HTML body reaches the mail as plain text, with its tags removed.
		assertEquals("Play", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		Utils.vibratePhone();
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Utils.rateThisApp();
		assertEquals("market://details?id=com.jalnera.brainteaser", nextStarted().getDataString());

		Utils.logFlurryEvent("won");
		Utils.logFlurryEvent("bought", Collections.singletonMap("item", "coins"));
		assertEquals("[won, bought {item=coins}]", FlurryAgent.sEvents.toString());
		GameAnalytics.sEvents.clear();
		Utils.logGAEvent("level:1");
		Utils.logGAInAppEvent("buy", "USD", 4.99f, "coins100", "receipt");
		// The in-app event records 4.99 as 4, so the amount is truncated to a whole number, and
		// adds the IAP, GameShop and google_play fields.
		assertEquals("[design level:1, business USD 4 IAP coins100 GameShop google_play]", GameAnalytics.sEvents.toString());
	}

	@Test
	public void signatureDigestsAreLoggedOnlyInADebuggableBuild() {
		startGame();
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.jalnera.brainteaser");
		// Signature takes hex text, so "0102" gives a two-byte signature to digest.
		info.signatures = new Signature[] { new Signature("0102") };
		Utils.displayApplicationHash(activity);
		Utils.displayApplicationSHA256(activity);
		assertTrue(ShadowLog.getLogsForTag("BrainPuzzleKeyHash").isEmpty());
		// Setting the debuggable flag must make each helper log exactly one line under its tag.
		activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Utils.displayApplicationHash(activity);
		Utils.displayApplicationSHA256(activity);
		assertEquals(1, ShadowLog.getLogsForTag("BrainPuzzleKeyHash").size());
		assertEquals(1, ShadowLog.getLogsForTag("BrainPuzzleKeySHA256").size());
	}
}
