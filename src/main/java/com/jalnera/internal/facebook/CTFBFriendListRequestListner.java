/*
 * Turns a Graph friends response into friend models and a JSON array string. Each entry of data is
 * recorded in the shared friend list and serialized, and the joined text goes to
 * CTFBManager.getFriendsSuccess. A Graph error or malformed JSON goes to getfriendRequestFailed
 * instead.
 */
package com.jalnera.internal.facebook;

import com.jalnera.whossmarter.GLog;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTFBFriendListRequestListner implements GraphRequest.Callback {

	@Override
	public void onCompleted(GraphResponse response) {
		if (response.getError() != null) {
			GLog.i(CTFBManager.TAG,
					"CTFBFriendListRequestListner JSON Error in response");
			CTFBManager.getfriendRequestFailed();
		} else {
			try {
				JSONObject jsonObj = response.getJSONObject();
				JSONArray friendsJArray = jsonObj.getJSONArray("data");
				// ArrayList.toString joins the element strings as "[a, b]", which forms a JSON
				// array; no friends gives "[]". Entries that addAppFriend rejects as duplicates
				// still appear in this string.
				ArrayList<String> clientResponse = new ArrayList<String>();
				for (int i = 0; i < friendsJArray.length(); i++) {
					JSONObject friend = friendsJArray.getJSONObject(i);
					CTFBFriendModel facebookFriend = new CTFBFriendModel(friend
							.getString("id"), friend.getString("name"));
					CTFBFriendListHandler.getInstance().addAppFriend(
							facebookFriend);
					clientResponse.add(facebookFriend.toJsonString());
				}
				// Unescapes the slashes org.json writes into URLs such as pic_square; other escapes,
				// such as a quote in a name, stay.
				String jsonString = clientResponse.toString().replace(
						"\\/", "/");
				CTFBManager.getFriendsSuccess(jsonString);

			} catch (JSONException e) {
				GLog.i(CTFBManager.TAG,
						"CTFBFriendListRequestListner JSON Error in response");
				CTFBManager.getfriendRequestFailed();
			}
		}
	}

}
