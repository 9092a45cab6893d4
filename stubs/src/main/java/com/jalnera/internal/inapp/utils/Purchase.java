/* Stand-in for the billing client and the store behind it, which are not rebuilt here: see Store. */
package com.jalnera.internal.inapp.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mSku;
	private final String mOrderId;
	private final String mDeveloperPayload;
	private final String mOriginalJson;

	Purchase(String sku, String orderId, String developerPayload, String token) {
		mSku = sku;
		mOrderId = orderId;
		mDeveloperPayload = developerPayload;
		try {
			mOriginalJson = new JSONObject().put("orderId", orderId).put("productId", sku)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Reads a purchase back from the JSON the store's screen answers with. */
	Purchase(String originalJson) throws JSONException {
		JSONObject json = new JSONObject(originalJson);
		mSku = json.getString("productId");
		mOrderId = json.optString("orderId");
		mDeveloperPayload = json.optString("developerPayload");
		mOriginalJson = originalJson;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	/** The stand-in store signs nothing. */
	public String getSignature() {
		return "";
	}
}
