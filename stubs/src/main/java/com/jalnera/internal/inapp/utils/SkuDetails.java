/* Stand-in for the billing client and the store behind it, which are not rebuilt here: see Store. */
package com.jalnera.internal.inapp.utils;

public class SkuDetails {
	private final String mSku;
	private final String mPrice;
	private final String mPriceCurrencyCode;

	public SkuDetails(String sku, String price, String priceCurrencyCode) {
		mSku = sku;
		mPrice = price;
		mPriceCurrencyCode = priceCurrencyCode;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}
}
