/*
 * Holds the player's Facebook friends in two lists and sends the Graph requests that fill them.
 * Each request first stores its path and callback. If the current token lacks the friends
 * permission, the handler registers itself as the login delegate and asks for it, and
 * onPermissionGrantedSuccess then replays the stored request; otherwise the request runs at once.
 * The response listener adds parsed friends through addAppFriend, and setLastPlayedTimesOfPlayers
 * later annotates those entries.
 */
package com.jalnera.internal.facebook;

import com.jalnera.whossmarter.GLog;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CTFBFriendListHandler implements CTFBManager.CTFBLoginDelegate {
	/**
	 * Friends from /me/friends, kept unique by id ignoring case; lookups by id and last-played
	 * updates use this list.
	 */
	private ArrayList<CTFBFriendModel> mAppFriends;
	/**
	 * Filled only through addNonAppFriend, with no duplicate check, and searched by
	 * findFriendByUserName.
	 */
	private ArrayList<CTFBFriendModel> mAllAppFriends;
	private static CTFBFriendListHandler sInstance = new CTFBFriendListHandler();

	private String mGraphPath;
	private GraphRequest.Callback mCallback;

	public static CTFBFriendListHandler getInstance() {
		return sInstance;
	}

	public CTFBFriendListHandler() {
		mAppFriends = new ArrayList<CTFBFriendModel>();
		mAllAppFriends = new ArrayList<CTFBFriendModel>();
	}

	private void set(String graphPath, GraphRequest.Callback callback) {
		mGraphPath = graphPath;
		mCallback = callback;
	}

	private void excuteGraphCommand() {
		new GraphRequest(AccessToken.getCurrentAccessToken(), mGraphPath, null,
				HttpMethod.GET, mCallback).executeAsync();
	}

	void requestAppFriends() {
		if (!CTFBManager.isLoggedIn()) {
			CTFBManager.getfriendRequestFailed();
		} else {
			set("/me/friends", getRequestListner());
			if (!AccessToken.getCurrentAccessToken().getPermissions()
					.contains(CTFBManager.PERMISSION_USER_FRIENDS)) {
				CTFBManager.setLoginDelegate(this);
				List<String> newPermissionSet = Arrays
						.asList(CTFBManager.PERMISSION_USER_FRIENDS);
				CTFBManager.askForNewReadPermission(newPermissionSet);
			} else {
				excuteGraphCommand();
			}
		}
	}

	void requestTaggableFriends(GraphRequest.Callback callback) {
		if (!CTFBManager.isLoggedIn()) {
			CTFBManager.getfriendRequestFailed();
		} else {
			set("/me/taggable_friends", callback);
			if (!AccessToken.getCurrentAccessToken().getPermissions()
					.contains(CTFBManager.PERMISSION_USER_FRIENDS)) {
				CTFBManager.setLoginDelegate(this);
				List<String> newPermissionSet = Arrays
						.asList(CTFBManager.PERMISSION_USER_FRIENDS);
				CTFBManager.askForNewReadPermission(newPermissionSet);
			} else {
				excuteGraphCommand();
			}
		}
	}

	public CTFBFriendListRequestListner getRequestListner() {
		return new CTFBFriendListRequestListner();
	}

	public ArrayList<CTFBFriendModel> getAppFriends() {
		return mAppFriends;
	}

	public ArrayList<CTFBFriendModel> getAllAppFriends() {
		return mAllAppFriends;
	}

	public void clearAppFriends() {
		mAppFriends.clear();
	}

	public void addAppFriend(CTFBFriendModel friend) {
		// A friend whose id is already present, in any letter case, leaves the list unchanged.
		CTFBFriendModel playerFound = findGameFriendById(friend.getUID());
		if (playerFound == null) {
			mAppFriends.add(friend);
		}
	}

	public void addNonAppFriend(CTFBFriendModel friend) {
		mAllAppFriends.add(friend);
	}

	public CTFBFriendModel findGameFriendById(String id) {
		for (int k = 0; k < mAppFriends.size(); k++) {
			String checkAgainstID = mAppFriends.get(k).getUID();
			if (id.equalsIgnoreCase(checkAgainstID))
				return mAppFriends.get(k);
		}
		return null;
	}

	/**
	 * Compares against toString, so the argument must be in the "id;name" form, such as "42;Ann
	 * Lee", matched ignoring case.
	 */
	public CTFBFriendModel findFriendByUserName(String id) {
		for (int k = 0; k < mAllAppFriends.size(); k++) {
			String checkAgainstID = mAllAppFriends.get(k).toString();
			if (id.equalsIgnoreCase(checkAgainstID))
				return mAllAppFriends.get(k);
		}
		return null;
	}

	/**
	 * this function is used to set times since friends played the game to
	 * Friend models
	 **/
	public void setLastPlayedTimesOfPlayers(String[] frIds, String times[],
			String[] numbers) {
		String id;
		// The three arrays are parallel: times[k] and numbers[k] belong to frIds[k], so both must
		// be at least as long as frIds. Ids match with exact case here, and every matched number
		// must parse as a double, or setLastPlayedTimeNum throws.
		for (int k = 0; k < frIds.length; k++) {
			for (int i = 0; i < mAppFriends.size(); i++) {
				id = mAppFriends.get(i).getUID();
				if (id.equals(frIds[k])) {
					mAppFriends.get(i).setLastPlayedTime(times[k]);
					mAppFriends.get(i).setLastPlayedTimeNum(numbers[k]);
				}
			}
		}
	}

	@Override
	public void onPermissionGrantedError() {
		GLog.i(CTFBManager.TAG,
				"CTFBFriendListHandler onPermissionGrantedError");
	}

	@Override
	public void onPermissionGrantedSuccess() {
		// Runs the request that set stored last, either friends or taggable friends.
		excuteGraphCommand();
	}
}
