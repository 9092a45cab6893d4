/*
 * Submits the player's score to the Facebook Graph scores endpoint and fetches the scores of the
 * app's players, handing the list to CTFBManager.allFriendsScoreFetched. Each public entry point
 * checks login, records the pending operation in mType (and the score in mScore), then either runs
 * the Graph request at once or asks for the missing permission with itself as the login delegate.
 * When the permission result arrives, the delegate callbacks read mType to resume or abandon that
 * operation. Score submission is two chained asynchronous requests: read the stored score, then
 * post the new one only if it is not lower.
 */
package com.jalnera.internal.facebook;

import android.os.Bundle;

import com.jalnera.whossmarter.GLog;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTFBLeaderboardHandler implements CTFBManager.CTFBLoginDelegate
{
	//------------------------------------------ Singleton--------------------.--
	private static CTFBLeaderboardHandler sInstance;

	/**
	 * Lazily creates the one shared instance on first call; mScore and mType live on it, so all
	 * callers share one pending operation.
	 */
	public static CTFBLeaderboardHandler getInstance() 
	{
	   if(sInstance == null) 
		   sInstance = new CTFBLeaderboardHandler();
	   return sInstance;
	}
	//-----------------------------------------------------------------------
	
	private int mScore;
	/**
	 * Set before any permission request so the delegate callbacks know which operation to resume;
	 * a second call made before the first one's permission result arrives overwrites it.
	 */
	private Type mType;
	
	private enum Type 
	{
		USER_SCORE_SUBMIT,
		USER_FRIENDS_FETCH
	}
	
	/**
	 * Reads the player's stored score, then passes it to submitNewScore; with no stored score the
	 * new one is submitted against 0, and a failed read posts nothing.
	 */
	private void getCurrentScore()
	{
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/scores",
				null,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) 
					{
						GLog.i(CTFBManager.TAG,  response.getRawResponse());
						int currentScore = 0;
						// A request error leaves getJSONObject null: nothing is read or posted.
						if (response.getError() != null)
						{
							GLog.i(CTFBManager.TAG,"CTFBLeaderboardHandler getCurrentScore JSON Error in response");
							return;
						}
						try 
						{
							JSONArray jObjectArray = response.getJSONObject().getJSONArray("data");
							// Only the first entry is used; with no entry the score is submitted
							// against 0.
							if (jObjectArray.length() > 0)
							{
								JSONObject jObject = jObjectArray.getJSONObject(0);
								currentScore = jObject.getInt("score");
							}
							submitNewScore(currentScore);
						}
						catch(JSONException e)
						{
							GLog.i(CTFBManager.TAG,"CTFBLeaderboardHandler getCurrentScore");
						}
					}
				});
		request.executeAsync();
	}
	
	/**
	 * Posts mScore only when it is at least the stored score, so the stored best never drops: with
	 * mScore 120, a stored 100 or 120 posts 120, while a stored 150 posts nothing. No result
	 * reaches the native side either way, as the response is only logged.
	 */
	private void submitNewScore(int currentScore)
	{
		if(mScore >= currentScore) 
		{
			Bundle params = new Bundle();
			params.putInt("score", mScore);
			GraphRequest request = new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					"/me/scores",
					params,
					HttpMethod.POST,
					new GraphRequest.Callback() {
						public void onCompleted(GraphResponse response) 
						{
							GLog.i(CTFBManager.TAG,  response.getRawResponse());
						}
					});
			request.executeAsync();
		}
	}
	
	private void fetchFriendsScore()
	{
		// Checked here too because onPermissionGrantedSuccess calls this without going through
		// fetchUserFriendsScore; when logged out, an empty list is reported at once.
		if(!CTFBManager.isLoggedIn()) 
		{
			CTFBManager.allFriendsScoreFetched(new ArrayList<HashMap<String,String>>()); 
		}
		else
		{
			String graphPath = "/"+FacebookSdk.getApplicationId()+"/scores";
			GraphRequest request = new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					graphPath,
					null,
					HttpMethod.GET,
					new GraphRequest.Callback() {
						public void onCompleted(GraphResponse response) 
						{
							GLog.i(CTFBManager.TAG,  response.getRawResponse());
							
							ArrayList<HashMap<String,String>> fbFriendsScoreList = new ArrayList<HashMap<String,String>>();
							// Each of the three branches below reports once: an empty list on a
							// Graph error, the full list, or, on a JSONException, the entries
							// parsed before it.
							if ( response.getError() != null ) 
							{
								GLog.i(CTFBManager.TAG,"CTFBLeaderboardHandler JSON Error in response");
								CTFBManager.allFriendsScoreFetched(fbFriendsScoreList); 
							}
							else 
							{
								
								try
								 {
									 JSONArray jObjectArray = response.getJSONObject().getJSONArray("data");
									 for(int i=0;i<jObjectArray.length();i++)
									 {
										 JSONObject fbFriend = jObjectArray.getJSONObject(i);
										 JSONObject jUser = fbFriend.getJSONObject("user");
										 String fbName = jUser.getString("name");
										 String fbId = jUser.getString("id") ;
										 // Every map value is a String, so the score is turned
										 // back into decimal text, for example 120 becomes "120";
										 // the name from user.name is stored under the first-name
										 // key.
										 int score = fbFriend.getInt("score");
										 
										 HashMap<String, String> userScoreMap = new HashMap<String, String>();
									     userScoreMap.put(CTFBConstants.KEY_FB_ID, fbId);
									     userScoreMap.put(CTFBConstants.KEY_FB_FIRST_NAME, fbName);
									     userScoreMap.put(CTFBConstants.KEY_FB_USER_SCORE, String.valueOf(score));
									     
										 fbFriendsScoreList.add(userScoreMap);
									 }
									 CTFBManager.allFriendsScoreFetched(fbFriendsScoreList);
								 }
								 catch(JSONException e)
								 {
									 GLog.i(CTFBManager.TAG,"CTFBLeaderboardHandler fetchFriendsScore");
									 CTFBManager.allFriendsScoreFetched(fbFriendsScoreList); 
								 }
							}
						}
					});
			request.executeAsync();
		}
	}
	
	//---------------------------------------------------------------------*
	// public interfaces
	
	void submitUserScore(int score)
	{
		// When logged out the score is dropped and nothing is reported to the caller.
		if(CTFBManager.isLoggedIn()) 
		{
			mScore = score;
			mType = Type.USER_SCORE_SUBMIT;
			// Without publish permission the score waits in mScore, and submission resumes from
			// onPermissionGrantedSuccess once the grant succeeds.
			if(!AccessToken.getCurrentAccessToken().getPermissions().contains(CTFBManager.PERMISSION_PUBLISH)) 
			{
				CTFBManager.setLoginDelegate(this);
				List<String> newPermissionSet = Arrays.asList(CTFBManager.PERMISSION_PUBLISH);
				CTFBManager.askForNewWritePermission(newPermissionSet);
			}
			else
			{
				getCurrentScore();
			}
		}
	}
	
	void fetchUserFriendsScore()
	{
		if(!CTFBManager.isLoggedIn()) 
		{
			CTFBManager.allFriendsScoreFetched(new ArrayList<HashMap<String,String>>());
		}
		else
		{
			mType = Type.USER_FRIENDS_FETCH;
			if(!AccessToken.getCurrentAccessToken().getPermissions().contains(CTFBManager.PERMISSION_USER_FRIENDS)) 
			{
				CTFBManager.setLoginDelegate(this);
				List<String> newPermissionSet = Arrays.asList(CTFBManager.PERMISSION_USER_FRIENDS);
				CTFBManager.askForNewReadPermission(newPermissionSet);
			}
			else
			{
				fetchFriendsScore();
			}
		}
	}
	
	@Override
	public void onPermissionGrantedError() 
	{
		GLog.i(CTFBManager.TAG,"CTFBLeaderboardHandler onPermissionGrantedError");
		// Only a friends fetch reports failure, as an empty list; a refused publish permission
		// drops the score silently.
		switch (mType) 
		{
			case USER_FRIENDS_FETCH:
				CTFBManager.allFriendsScoreFetched(new ArrayList<HashMap<String,String>>());
				break;
			
			default:break;
		}
	}

	@Override
	public void onPermissionGrantedSuccess() 
	{
		// mType was set just before this object registered as delegate, so it names the operation
		// whose permission was requested.
		switch (mType) 
		{
			case USER_SCORE_SUBMIT: 
				getCurrentScore();
				break;
				
			case USER_FRIENDS_FETCH:
				fetchFriendsScore();
				break;
				
			default:break;
		}
	}
}
