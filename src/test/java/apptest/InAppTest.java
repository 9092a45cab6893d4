/*
 * Tests of in-app purchases, driven through InAppManager's static calls. The Store catalogue, its
 * owned items, its sell helper and its flags shape what the store answers. The tests then read the
 * result reports the game receives in GameSide.calls. storeCalls drops the game's "nativeGet"
 * queries, so only result reports are compared. The tests cover price lookup, cancelled and
 * completed purchases, consumption, restoring owned items, and activity results that go on to
 * Facebook.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookStandIn;
import com.jalnera.internal.inapp.InAppManager;
import com.jalnera.internal.inapp.utils.IabHelper;
import com.jalnera.internal.inapp.utils.SkuDetails;
import com.jalnera.internal.inapp.utils.Store;

import gameside.GameSide;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class InAppTest extends AppTestCase {
	/**
	 * A product that stays in Store.sOwned after it is bought, while coins products are consumed.
	 */
	private static final String ADS = "com.jalnera.mkf.and.ads";

	/** The game's calls that carry a result of the store. */
	private static List<String> storeCalls() {
		List<String> calls = new ArrayList<String>();
		for (String call : GameSide.calls)
			if (!call.startsWith("nativeGet"))
				calls.add(call);
		return calls;
	}

	private static JSONObject arguments(String call, int index) throws Exception {
		// Takes the text from the first '{' to the last '}' and splits it after each '}' followed
		// by ", ", with the lookbehind keeping the brace. For example, "f({a}, {b}, )" gives "{a}"
		// at index 0 and "{b}" at index 1.
		String json = call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1);
		return new JSONObject(json.split("(?<=\\}), ")[index]);
	}

	@Test
	public void verifyingProductsGivesPricesSplitAtTheFirstDigit() throws Exception {
		// The price is split at its first digit: "$0.99" gives currency "$" and price "0.99",
		// while "4,99 €" starts with a digit and so gives an empty currency and the whole text as
		// price.
		Store.sCatalogue.put("coins100", new SkuDetails("coins100", "$0.99", "USD"));
		Store.sCatalogue.put("coins500", new SkuDetails("coins500", "4,99 €", "EUR"));
		startGame();
		InAppManager.varifyProducts(new String[] { "coins100", "coins500", "unknown" });
		idle();
		String call = storeCalls().get(0);
		// Strips the report name and the closing parenthesis, leaving the JSON of prices;
		// "unknown" is not in the catalogue and is left out.
		JSONObject prices = new JSONObject(call.substring("naitveOnVerifyProductsSuccess(".length(), call.length() - 1));
		assertEquals("{\"currency\":\"$\",\"price\":\"0.99\"}", prices.getJSONObject("coins100").toString());
		assertEquals("{\"currency\":\"\",\"price\":\"4,99 €\"}", prices.getJSONObject("coins500").toString());
		assertFalse(prices.has("unknown"));
		// The private price map keeps the currency code, USD, and not the symbol sent to the game.
		Field map = InAppManager.class.getDeclaredField("mSkuPriceMap");
		map.setAccessible(true);
		assertEquals("{\"currency\":\"USD\",\"price\":\"0.99\"}", ((Map<?, ?>) map.get(InAppManager.getInstance())).get("coins100").toString());

		// With failing queries, the next lookup reports failure as the second result.
		Store.sQueriesFail = true;
		InAppManager.varifyProducts(new String[] { "coins100" });
		idle();
		assertEquals("nativeOnVerifyProductsFailure()", storeCalls().get(1));
	}

	@Test
	public void theUnpaidStoreCancelsThePurchase() {
		startGame();
		InAppManager.purchase("coins100");
		// Purchases start the store with ACTION_PURCHASE and request codes that count up: 10001
		// for the first, 10002 for the next.
		ShadowActivity.IntentForResult first = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IabHelper.ACTION_PURCHASE, first.intent.getAction());
		assertEquals(10001, first.requestCode);
		idle();
		InAppManager.purchase("coins500");
		assertEquals(10002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		idle();
		// Without Store.sSelling, both purchases end as "User canceled." once idle() has run.
		assertEquals(Arrays.asList("nativeOnPurchaseFailure(coins100, User canceled.)",
				"nativeOnPurchaseFailure(coins500, User canceled.)"), storeCalls());
		assertTrue(GameSide.calls.contains("nativeGetUserId()"));
	}

	@Test
	public void aSoldItemIsConsumedThenReported() throws Exception {
		startGame();
		// With selling on, coins100 is bought and then consumed, so nothing stays owned; the
		// report names the product and an order id that begins "GPA.".
		Store.sSelling = true;
		InAppManager.purchase("coins100");
		idle();
		assertTrue(Store.sOwned.isEmpty());
		String call = storeCalls().get(0);
		assertTrue(call, call.startsWith("naitveOnPurchaseSuccess(coins100, GPA.") && call.endsWith(", )"));
		// The first JSON argument carries the user id, the key and a receipt whose productId is
		// the bought product.
		JSONObject extra = arguments(call, 0);
		assertEquals("player-1", extra.getString("userID"));
		assertEquals("YOUR_BILLING_PUBLIC_KEY", extra.getString("key"));
		assertEquals("coins100", new JSONObject(extra.getString("receipt")).getString("productId"));

		InAppManager.purchase(ADS);
		idle();
		assertTrue(storeCalls().get(1).startsWith("naitveOnPurchaseSuccess(" + ADS));
		assertTrue(Store.sOwned.containsKey(ADS));
	}

	@Test
	public void anOwnedItemRestoresThePendingPurchases() {
		startGame();
		// Both items are already sold to player-1, so buying coins100 reports ADS first and then
		// coins100, and only coins100 is consumed.
		Store.sell(ADS, "player-1");
		Store.sell("coins100", "player-1");
		InAppManager.purchase("coins100");
		idle();
		assertEquals(2, storeCalls().size());
		assertTrue(storeCalls().get(0).startsWith("naitveOnPurchaseSuccess(" + ADS));
		assertTrue(storeCalls().get(1).startsWith("naitveOnPurchaseSuccess(coins100"));
		assertEquals(Arrays.asList(ADS), new ArrayList<String>(Store.sOwned.keySet()));

		// Restoring reports the owned ADS item a third time and leaves it owned.
		InAppManager.restoreAllPendingTransactions();
		idle();
		assertEquals(3, storeCalls().size());
		assertTrue(Store.sOwned.containsKey(ADS));
	}

	@Test
	public void otherActivityResultsGoOnToFacebook() throws Exception {
		startGame();
		// onActivityResult is protected, so it is called by reflection; request code 64206 is not
		// a purchase, so it goes to FacebookStandIn and no store result is reported.
		Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		onActivityResult.setAccessible(true);
		onActivityResult.invoke(activity, 64206, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList(64206), FacebookStandIn.activityResults);
		assertTrue(storeCalls().isEmpty());

		// With the private sInstance set to null, results still reach Facebook.
		Field manager = InAppManager.class.getDeclaredField("sInstance");
		manager.setAccessible(true);
		manager.set(null, null);
		onActivityResult.invoke(activity, 64207, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList(64206, 64207), FacebookStandIn.activityResults);
	}

	@Test
	public void consumingAPurchase() throws Exception {
		startGame();
		Store.sell("coins100", "player-1");
		// Consuming an owned item empties Store.sOwned and is reported through the
		// purchase-success call.
		InAppManager.consumePurchase("coins100");
		idle();
		assertTrue(Store.sOwned.isEmpty());
		assertTrue(storeCalls().get(0).startsWith("naitveOnPurchaseSuccess(coins100"));

		// When queries fail, consumption fails with a JSON object naming the product.
		Store.sQueriesFail = true;
		InAppManager.consumePurchase("coins100");
		idle();
		assertEquals("naitveOnConsumeFailure({\"product_id\":\"coins100\"})", storeCalls().get(1));
	}
}
