/*
 * Holds one Facebook friend's id and display name and derives a profile picture URL and name parts
 * from them. It also carries last-played data that the friend list handler fills in later.
 */
package com.jalnera.internal.facebook;

import com.jalnera.whossmarter.GLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CTFBFriendModel {
	private String mName, mId, mPicUrl;
	private String mLastPlayedTime;
	private Double mLastPlayedTimeNum;

	public CTFBFriendModel(String id, String name) {
		mId = id;
		mName = name;
		mPicUrl = "https://graph.facebook.com/" + id
				+ "/picture?width=200&height=200";
	}

	@Override
	public String toString() {
		// findFriendByUserName compares against this "id;name" form.
		return mId + ";" + mName;

	}

	public String toJsonString() {
		JSONObject jObj = new JSONObject();

		try {
			jObj.put(CTFBConstants.KEY_FB_ID, mId);
			jObj.put(CTFBConstants.KEY_FB_FIRST_NAME, getFirstName());
			jObj.put("last_name", getLastName());
			jObj.put("pic_square", mPicUrl);
		} catch (JSONException e) {
			GLog.e(CTFBManager.TAG, e);
		}

		return jObj.toString();
	}

	/**
	 * Splits at the first space for the first name and at the last space for the last name: "Ann
	 * Marie Lee" gives "Ann" and "Lee". A name with no space gives "<unknown>" for both.
	 */
	public String getFirstName() {
		return mName.indexOf(" ") == -1 ? "<unknown>" : mName.substring(0,
				mName.indexOf(" "));
	}

	public String getLastName() {
		return mName.lastIndexOf(" ") == -1 ? "<unknown>" : mName
				.substring(mName.lastIndexOf(" ") + 1);
	}

	public String getFullName() {
		return mName;
	}

	public String getPicURL() {
		return mPicUrl;
	}

	public String getUID() {
		return mId;
	}

	public String getLastPlayedTime() {
		return mLastPlayedTime;
	}

	public Double getLastPlayedTimeNum() {
		return mLastPlayedTimeNum;
	}

	public void setLastPlayedTime(String time) {
		this.mLastPlayedTime = time;
	}

	public void setLastPlayedTimeNum(String time) {
		this.mLastPlayedTimeNum = Double.valueOf(time);
	}

}
