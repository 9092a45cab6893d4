/*
 * Stand-in for the billing client (see Store for the store behind it). Setup succeeds at once;
 * queries and consumes answer on the main looper; the purchase flow starts the store's screen
 * for result, and the screen's answer comes back through the activity's onActivityResult, as on
 * a device, to handleActivityResult.
 */
package com.jalnera.internal.inapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mPurchaseRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * The public key is ignored, so unlike Google's IabHelper no purchase signature is ever
	 * verified.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * Setup completes synchronously without binding any billing service, whereas Google's
	 * IabHelper binds and reports later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		Store.sSetups++;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void dispose() throws IabAsyncInProgressException {
		mPurchaseListener = null;
	}

	/**
	 * A no-op: no async-in-progress flag is kept, so nothing here throws
	 * IabAsyncInProgressException, unlike Google's IabHelper.
	 */
	public void flagEndAsync() {
	}

	/** Owned purchases, and the details of the skus asked for that the catalogue holds. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// moreSubsSkus is ignored, and only in-app items are queried.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (Store.sQueriesFail) {
					listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
							"Error refreshing inventory (querying owned items)."), null);
					return;
				}
				Inventory inventory = new Inventory();
				for (Purchase purchase : Store.sOwned.values())
					inventory.addPurchase(purchase);
				if (querySkuDetails && moreItemSkus != null)
					for (String sku : moreItemSkus)
						if (Store.sCatalogue.containsKey(sku))
							inventory.addSkuDetails(Store.sCatalogue.get(sku));
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(final Activity activity, String sku, final int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (Store.sOwned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item"), null);
			return;
		}
		mPurchaseRequestCode = requestCode;
		mPurchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
		// The store's screen answers as its user does: it buys only where the store sells.
		final Intent data = Store.sSelling
				? new Intent().putExtra(RESPONSE_INAPP_PURCHASE_DATA, Store.sell(sku, extraData).getOriginalJson())
				: null;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, requestCode,
							data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/**
	 * Unlike Google's IabHelper, the response code extra is not read and no signature is checked;
	 * RESULT_OK with data counts as success.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mPurchaseRequestCode || mPurchaseListener == null)
			return false;
		mPurchaseRequestCode = -1;
		if (resultCode == Activity.RESULT_OK && data != null) {
			try {
				Purchase purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA));
				mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
				return true;
			} catch (JSONException e) {
				mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
				return true;
			}
		}
		mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, consume(purchase));
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases)
					results.add(consume(purchase));
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private static IabResult consume(Purchase purchase) {
		if (purchase == null || Store.sOwned.remove(purchase.getSku()) == null)
			return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming: item not owned");
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
	}
}
