/*
 * Stand-in for Google Cloud Messaging, Google's push service, which is not rebuilt here:
 * registering gives a new registration id, and a message's type is read from its intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	/** How many times any app registered, for a run to read. */
	public static int sRegistrations;

	private GoogleCloudMessaging() {
	}

	/**
	 * A new object each call; the library gives one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0)
			throw new IOException("No senderIds");
		sRegistrations++;
		return "APA91-" + UUID.randomUUID();
	}

	/** The intent's message_type extra; a plain message has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
