/*
 * Stand-in for Facebook's servers and app, which are not rebuilt here. It holds the account that
 * signs in and the Graph data by path, as a run or test fills them, answers Graph requests from
 * them on the main looper, and records every post and share.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookStandIn {
	/** The account that signs in; with none, a login ends in cancel. */
	public static Account account;
	/** Graph data by path without the leading slash, as JSON text. */
	public static final Map<String, String> graph = new HashMap<String, String>();
	/** Every POST and share, in order. */
	public static final List<Post> posts = new ArrayList<Post>();
	/** The friends the user picks in the game request dialog; null cancels the dialog. */
	public static List<String> requestRecipients;
	/** The request codes of the activity results handed to the callback managers. */
	public static final List<Integer> activityResults = new ArrayList<Integer>();
	private static int sNextId = 1000;

	public static class Account {
		public String id, name, email, gender, birthday;
		public Set<String> grants;
	}

	public static class Post {
		public final String path;
		public final Bundle parameters;

		Post(String path, Bundle parameters) {
			this.path = path;
			this.parameters = parameters == null ? new Bundle() : parameters;
		}
	}

	public static void reset() {
		account = null;
		graph.clear();
		posts.clear();
		requestRecipients = null;
		activityResults.clear();
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Records a post or share and gives the id of the new object. */
	public static String recordPost(String path, Bundle parameters) {
		posts.add(new Post(path, parameters));
		return String.valueOf(sNextId++);
	}

	static GraphResponse answer(AccessToken token, String path, Bundle parameters, HttpMethod method) {
		if (path.startsWith("/"))
			path = path.substring(1);
		try {
			if (token == null)
				return GraphResponse.error("An active access token must be used");
			if (method == HttpMethod.POST)
				return GraphResponse.of(new JSONObject().put("success", true).put("id", recordPost(path, parameters)));
			if (path.equals("me") && account != null)
				return GraphResponse.of(new JSONObject().put("id", account.id).put("name", account.name)
						.putOpt("email", account.email).putOpt("gender", account.gender)
						.putOpt("birthday", account.birthday));
			String data = graph.get(path);
			if (data == null)
				return GraphResponse.error("Unknown path components: /" + path);
			return GraphResponse.of(new JSONObject(data));
		} catch (JSONException e) {
			return GraphResponse.error(e.getMessage());
		}
	}
}
