/*
 * Stand-in for the Flurry analytics SDK: it sends nothing, and keeps the API key, whether a
 * session is open, how many were opened, and the events logged, for a run to read.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	public static String sApiKey;
	public static boolean sSessionOpen;
	public static int sSessionsStarted;
	/** Each event as its name, followed by its parameters when it has any. */
	public static final List<String> sEvents = new ArrayList<String>();

	public static void onStartSession(Context context) {
		sSessionOpen = true;
		sSessionsStarted++;
	}

	public static void onEndSession(Context context) {
		sSessionOpen = false;
	}

	public static void logEvent(String eventId) {
		sEvents.add(eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		sEvents.add(eventId + " " + parameters);
	}

	public static class Builder {
		/** The stand-in writes no log of its own. */
		public Builder withLogEnabled(boolean logEnabled) {
			return this;
		}

		public void build(Context context, String apiKey) {
			sApiKey = apiKey;
		}
	}
}
