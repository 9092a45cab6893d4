/*
 * Stand-in for the GameAnalytics SDK: it sends nothing, and keeps the events added, for a run
 * to read.
 */
package com.gameanalytics.sdk;

import java.util.ArrayList;
import java.util.List;

public class GameAnalytics {
	public static final List<String> sEvents = new ArrayList<String>();

	/**
	 * These configure and initialise calls are ignored here, unlike the GameAnalytics SDK, which
	 * applies them before it starts.
	 */
	public static void configureBuild(String build) {
	}

	public static void configureAvailableResourceCurrencies(String... currencies) {
	}

	public static void configureAvailableResourceItemTypes(String... itemTypes) {
	}

	public static void initializeWithGameKey(String gameKey, String secretKey) {
	}

	public static void setEnabledInfoLog(boolean enabled) {
	}

	public static void addDesignEventWithEventId(String eventId) {
		sEvents.add("design " + eventId);
	}

	public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
			String cartType, String receipt, String store, String signature) {
		sEvents.add("business " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + store);
	}
}
