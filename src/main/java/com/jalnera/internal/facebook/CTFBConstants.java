package com.jalnera.internal.facebook;

/**
 * Keys for the JSON sent with each friend; the receiving side reads these exact names.
 */
public interface CTFBConstants {

	/*
	 * Keys for the additional information stored with each FB friend.
	 */
	static final String KEY_FB_ID = "uid";
	static final String KEY_FB_USER_SCORE = "fb-score";
	static final String KEY_FB_FIRST_NAME = "first_name";

}
