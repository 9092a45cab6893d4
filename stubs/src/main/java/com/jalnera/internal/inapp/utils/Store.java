/*
 * Stand-in for the store's billing service, which is not rebuilt here. It answers unpaid: its
 * catalogue and owned purchases are empty and its purchase screen is cancelled, until a test's
 * own call fills the catalogue, sells an item, or makes the store sell (sSelling) or fail its
 * queries (sQueriesFail).
 */
package com.jalnera.internal.inapp.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {
	public static final Map<String, SkuDetails> sCatalogue = new LinkedHashMap<String, SkuDetails>();
	public static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
	public static boolean sSelling;
	public static boolean sQueriesFail;
	/** How many billing clients finished their setup. */
	public static int sSetups;
	private static int sOrders;

	public static void reset() {
		sCatalogue.clear();
		sOwned.clear();
		sSelling = false;
		sQueriesFail = false;
	}

	/** Sells the item: the buyer owns it until it is consumed. */
	public static Purchase sell(String sku, String developerPayload) {
		Purchase purchase = new Purchase(sku, "GPA." + (1000 + ++sOrders), developerPayload, UUID.randomUUID().toString());
		sOwned.put(sku, purchase);
		return purchase;
	}
}
