/*
 * Stand-in for the GameAnalytics SDK: it sends nothing, and keeps its configuration and the
 * events added, for a run to read.
 */
package com.gameanalytics.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameAnalytics {
	public static String sBuild;
	public static String sGameKey;
	public static List<String> sCurrencies;
	public static List<String> sItemTypes;
	public static boolean sInfoLog;
	public static final List<String> sEvents = new ArrayList<String>();

	public static void configureBuild(String build) {
		sBuild = build;
	}

	public static void configureAvailableResourceCurrencies(String... currencies) {
		sCurrencies = Arrays.asList(currencies);
	}

	public static void configureAvailableResourceItemTypes(String... itemTypes) {
		sItemTypes = Arrays.asList(itemTypes);
	}

	public static void initializeWithGameKey(String gameKey, String secretKey) {
		sGameKey = gameKey;
	}

	public static void setEnabledInfoLog(boolean enabled) {
		sInfoLog = enabled;
	}

	public static void addDesignEventWithEventId(String eventId) {
		sEvents.add("design " + eventId);
	}

	public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
			String cartType, String receipt, String store, String signature) {
		sEvents.add("business " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " " + store);
	}
}
