/*
 * Static bridge between the Cocos2d-x game's native code and this package's Facebook helpers:
 * calls are forwarded to handler singletons, dialog and view work is posted to the Android UI
 * thread, and results return to native code through runOnGLThread so native callbacks run on the
 * GL thread. init must run first, since it stores the activity used by every thread hop and
 * preference read. The user's profile is cached as JSON in the default SharedPreferences under
 * "fbProfile": saved after login, restored by init, cleared on logout. The open friends view sits
 * in a static field that callbacks null-check.
 */
package com.jalnera.internal.facebook;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import bolts.AppLinks;

import com.jalnera.whossmarter.GLog;
import com.jalnera.whossmarter.facebook.FacebookFriendsView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

//-----------------------------------------------------------------------------
//                             CTFB Manager
//-----------------------------------------------------------------------------

public class CTFBManager 
{
	public static String TAG = "BPnFFacebookSDK";
	public static final String PERMISSION_LIKES = "user_likes";
	public static final String PERMISSION_PUBLISH = "publish_actions";
	public static final String PERMISSION_USER_FRIENDS = "user_friends";
	public static final List<String> PREMISSION_BASIC = Arrays.asList("public_profile","email",
											"user_birthday",PERMISSION_USER_FRIENDS);
	
	/**
	 * Set only by init; every runOnGLThread, runOnUiThread and preference call in this class goes
	 * through it, so init must run before any method that uses it.
	 */
	private static Cocos2dxActivity sActivity;
	/**
	 * Assigned by addOrShowFBView on the UI thread and cleared by destroyFacebookFriendView; the
	 * methods that forward to the view skip the call while it is null.
	 */
	public static FacebookFriendsView sFacebookFriendsView;
	
	// method for login Listeners
	public static void sendNativeLoginSuccess()
	{
		// Native code must run on the GL thread, so the call is queued there instead of running on
		// the caller's thread; the send methods below all follow this pattern.
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeLoginSuccess();
			}
		});
	}
	
	public static void sendNativeLoginFail()
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeLoginFail();
			}
		});
	}
	
	public static void sendNativeFBGetFriendsSuccess(final String jsonString)
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeFBGetFriendsSuccess(jsonString);
			}
		});
	}
	
	public static void sendNativeFBGetFriendRequestFailed()
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeFBGetFriendRequestFailed();
			}
		});
	}
	
	public static void sendNativeAllFriendsScoreFetched(final ArrayList<HashMap<String,String>> scoreList)
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeAllFriendsScoreFetched(scoreList);
			}
		});
	}
	
		public static void sendNativeFBPageLiked(final boolean isLiked) 
		{
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					nativeFBPageLiked(isLiked);
				}
			});
			
		}
			
		public static void sendNativeIsFacebookFriendAlreadyInvited(final String fbId)
		{
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					nativeIsFacebookFriendAlreadyInvited(fbId);
				}
			});
		}
		 
		public static void sendNativePhotoUploadSuccessfull()
		{
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					nativePhotoUploadSuccessfull();
				}
			});
		}
		 
		public static void sendNativePhotoUploadFailed()
		{
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					nativePhotoUploadFailed();
				}
			});
		}
	 
		public static void sendNativecheckFBFriendLimitForFriend(final String fbid)
		{
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					nativecheckFBFriendLimitForFriend(fbid);
				}
			});
		}
		 
		public static void sendNativeFbInviteFriendReward(final List<String> fbIds)
		{
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					nativeFbInviteFriendReward(fbIds);
				}
			});
		}
		
	//! Initialize the FB Manager
	public static void init(Cocos2dxActivity activity) 
	{
		sActivity = activity;
		// The handlers are set up after sActivity is stored, and retrieveUserInfo runs after them,
		// because it reads preferences through sActivity and fills the profile handler initialised
		// here.
		CTFBHandler.getInstance().init(sActivity.getApplicationContext());
		CTFBAccessTokenHandler.getInstance().init();
		CTFBUserProfileHandler.getInstance().init();
		
		retrieveUserInfo();				//!< Call when player relaunch the game
		
		// Used to detect incoming AppLink data.
		Uri targetUrl = AppLinks.getTargetUrl(activity.getIntent());
		// The App Link target URL, when the launching intent carries one, is only logged.
		if (targetUrl != null)
		{
		    GLog.i(TAG, "App Link Target URL: " + targetUrl.toString());
		}
	}

	
	//! Destroy FbManager
	public static void onDestroy() 
	{
		// Only the token and profile handlers are told to stop.
		CTFBAccessTokenHandler.getInstance().stopTracking();
		CTFBUserProfileHandler.getInstance().stopTracking();
	}
	
	//! FBManager Activity context
	public static Cocos2dxActivity getActivityContext()
	{
		return sActivity;
	}
	
	//! Get facebook Application Id
	public static String getFBAppId()
	{
		return FacebookSdk.getApplicationId();
	}

	//! Facebook callback mechanism
	public static CallbackManager getCallbackManager()
	{
		return CTFBHandler.getInstance().getCallbackManager();
	}

	//! Listener for login result
	public interface CTFBLoginDelegate
	{
		/**
		 * Called with the outcome of the next login or permission result after setLoginDelegate;
		 * the login callback handler clears the delegate before calling it, so each registration
		 * gets one result.
		 */
		public void onPermissionGrantedSuccess();
		public void onPermissionGrantedError();
	}
	
	//! Set the current listener
	public static void setLoginDelegate(CTFBLoginDelegate delegate)
	{
		// Forwards to CTFBHandler, which hands the delegate to the login callback handler; the
		// next login result then goes to the delegate.
		CTFBHandler.getInstance().setLoginDelegate(delegate);
	}

	//! Ask for new permissions
	public static void askForNewWritePermission(final List<String> newPermissionsSet)
	{
		// The request is posted to the UI thread, so this returns before it starts; its outcome
		// arrives through the delegate set with setLoginDelegate.
		sActivity.runOnUiThread (new Runnable() 
		{
			public void run() 
			{
				CTFBHandler.getInstance().askForNewWritePermission(newPermissionsSet);	
			}
		});
		
	}
	
	//! Ask for new permissions
	public static void askForNewReadPermission(final List<String> newPermissionsSet)
	{
		sActivity.runOnUiThread (new Runnable() 
		{
			public void run() 
			{
				CTFBHandler.getInstance().askForNewReadPermission(newPermissionsSet);	
			}
		});
		
	}

	//! Check applink request successfull or not
	public static boolean isAppLinkAvailable()
	{
		return CTFBAppLinkHandler.getInstance().isAppLinksAvailable();
	}
	
	//! Get applink canonical url
	public static String getAppLinkCanonicalUrl()
	{
		return CTFBAppLinkHandler.getInstance().getAppLinkCanonicalUrl();
	}
	
	//! Get applink ID
	public static String getAppLinkId()
	{
		return CTFBAppLinkHandler.getInstance().getAppLinkId();
	}
	
	//! Request for Appkink ID
	public static void askForAppLinkId(CTFBHandler.AppLinkRequestListner onCompleteListner)
	{
		new CTFBAppLinkHandler().askForAppLinkId(onCompleteListner);
	}

	//! Facebook login check
	public static boolean isLoggedIn() 
	{
		return CTFBHandler.getInstance().isLoggedIn();
	}

	//! Request for facebook login
	public static void login() 
	{
		// Posted to the UI thread; the result reaches native code later as nativeLoginSuccess or
		// nativeLoginFail through the login callback handler.
		sActivity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				CTFBHandler.getInstance().login();
			}		
		});
	}

	
	
	//! Request for Facebook logout
	public static void logout() 
	{
		sActivity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				// The cached profile is cleared in the same UI-thread task, right after the logout
				// call.
				CTFBHandler.getInstance().logout();
				clearUserInfo();		//!< Clear user data from local storage
			}		
		});
	}

	
	//! Get userName
	public static String getUserName() 
	{
		return CTFBUserProfileHandler.getInstance().getUserName();
	}

	
	//! Get user full name
	public static String getUserFullName() 
	{
		return CTFBUserProfileHandler.getInstance().getUserFullName();
	}

	
	//! Get user first name
	public static String getUserFirstName() 
	{
		return CTFBUserProfileHandler.getInstance().getUserFirstName();
	}

	//! Get user last name
	public static String getUserLasttName() 
	{
		return CTFBUserProfileHandler.getInstance().getUserLastName();
	}

	//! Get user email
	public static String getUserEmail() 
	{
		return CTFBUserProfileHandler.getInstance().getUserEmail();
	}

	//! Get fb user id
	public static String getUserFbID() 
	{
		return CTFBUserProfileHandler.getInstance().getUserFbId();
	}
	
	//! Get fb user Age
	public static String getUserAge() 
	{
		// The age in whole years from the MM/dd/yyyy birthday, "0" without one.
		return CTFBUserProfileHandler.getInstance().getUserAge();
	}
	
	//! Get fb user gender
	public static String getUserGender()
	{
		return CTFBUserProfileHandler.getInstance().getUserGender();
	}
	

	//! Request for App based Firends
	public static void requestAppFriends()
	{
		CTFBFriendListHandler.getInstance().requestAppFriends();
	}
	
	//! Request for non-app based firends
	public static void requestNonFbFriends()
	{
		// Fetches taggable friends, merges them into the friend list handler as non-app friends,
		// then tells the open view whether this succeeded.
		CTFBFriendListHandler.getInstance().requestTaggableFriends(new GraphRequest.Callback()
		{
			@Override
			public void onCompleted(GraphResponse response)
			{
				try
				{
					JSONArray friends = response.getJSONObject().getJSONArray("data");
					for (int i = 0; i < friends.length(); i++)
					{
						JSONObject friend = friends.getJSONObject(i);
						CTFBFriendModel model = new CTFBFriendModel(friend.getString("id"), friend.getString("name"));
						// A model whose string form already finds a friend is not added again, so
						// repeated requests do not add the same friend twice.
						if (CTFBFriendListHandler.getInstance().findFriendByUserName(model.toString()) == null)
							CTFBFriendListHandler.getInstance().addNonAppFriend(model);
					}
					// The view hears of success only after the whole list is merged, and only if
					// it is open.
					if (sFacebookFriendsView != null)
						sFacebookFriendsView.allFbFriendsSuccess();
				}
				catch (Exception e)
				{
					// A Graph error has no JSON object, and ends here too.
					GLog.i(TAG, "requestNonFbFriends failed: " + response);
					if (sFacebookFriendsView != null)
						sFacebookFriendsView.allFbFriendsFailed();
				}
			}
		});
	}

	public static void requestTaggableFriends(GraphRequest.Callback cb)
	{
		CTFBFriendListHandler.getInstance().requestTaggableFriends(cb);
	}
	
	public static void getAllFriendsScore()
	{
		// The result arrives later through allFriendsScoreFetched, including an empty list when
		// logged out.
		CTFBLeaderboardHandler.getInstance().fetchUserFriendsScore();
	}
	
	public static void submitScoreOnFb(int score)
	{
		// Posts only when logged in and the score is not below the stored one; no result is sent
		// back to native code.
		CTFBLeaderboardHandler.getInstance().submitUserScore(score);
	}
	
	public static void loadFbFriends(String[] ids, String[] lastPlayedTimes,String[] lastPlayedNumbers, boolean showAllFriends)
	{
	
		// The last-played data is stored at once, before the view is queued for creation on the UI
		// thread.
		CTFBFriendListHandler.getInstance().setLastPlayedTimesOfPlayers(ids, lastPlayedTimes, lastPlayedNumbers);
		addOrShowFBView(showAllFriends);
	}
	
	
	/**
	 * Implemented in the game's native library; this class calls them only inside runOnGLThread
	 * tasks.
	 */
	protected static native void nativeFBGetFriendsSuccess(String jsonString);
	protected static native void nativeFBGetFriendRequestFailed();
	protected static native void nativeAllFriendsScoreFetched(ArrayList<HashMap<String, String>> friendsScoreList);
	protected static native void nativeFBPageLiked(boolean success);
	protected static native void nativeLoginSuccess();
	protected static native void nativeLoginFail();
	public static native boolean nativeIsFacebookFriendAlreadyInvited(String ids);
	protected static native void nativePhotoUploadSuccessfull();
	protected static native void nativePhotoUploadFailed();
	public static native void nativecheckFBFriendLimitForFriend(String ids);
	public static native boolean nativeFbInviteFriendReward(List<String> fbIds);

	
	public static void addOrShowFBView(final boolean showAllFriends)
	{
			sActivity.runOnUiThread (new Runnable() 
			{
				@Override
				public void run() 
				{
					// Each call builds a new view and replaces the static reference, so callbacks
					// reach only the latest one.
					sFacebookFriendsView = new FacebookFriendsView(sActivity,showAllFriends);
					sFacebookFriendsView.show();
				}		
			});
	}
	
	public static void justShowFbView()
	{
		// Same as addOrShowFBView(false); the last-played data stays as last set by loadFbFriends.
		addOrShowFBView(false);
	}

	public static void likeGamePage(final String pageId, final String pageUrl)
	{
		sActivity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				CTFBGamePageHandler.getInstance().likeGamePage(pageId,pageUrl);
			}		
		});
	
	}

	public static void requestPageLike(final String pageId)
	{
		sActivity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				CTFBGamePageHandler.getInstance().requestPageLike(pageId);
			}		
		});
	}
	
	public static void publishWinFromFriend(String fbId,String msg)
	{
		// The first argument is the Graph action path, and it is the only difference between the
		// two publish methods.
		CTFBGraphStoryHandler.getInstance().publishGraphStroy("me/brainpuzzle:beat", fbId,msg);
	}
	
	public static void publishBurnSentToFriend(String fbId,String msg)
	{
		CTFBGraphStoryHandler.getInstance().publishGraphStroy("me/brainpuzzle:burnt", fbId,msg);
	}
	
	public static void backFromCategoryWindowSuccess()
	{
		if(sFacebookFriendsView !=null)
			sFacebookFriendsView.showFriendsAgain();
	}
	
	public static void destroyFacebookFriendView()
	{
		// Only drops the reference; view callbacks do nothing until addOrShowFBView runs again.
		sFacebookFriendsView = null;
		
	}
	
	//! Checks for the limit to send fb invites for a particular friend
	public static void friendLimitValid(boolean isValid)
	{
		if(sFacebookFriendsView !=null)
			 sFacebookFriendsView.friendLimitValid(isValid);
	}
	
	public static void friendLimitValidityFailed()
	{
		if(sFacebookFriendsView !=null)
			sFacebookFriendsView.friendLimitValidityFailed();
	}
	
	//! Sends back the status of the friend invite to the friends view
	public static void fbFriendRewarded(String msg, boolean isSuccess)
	{
		if(sFacebookFriendsView !=null)
		{
			if(isSuccess)
				sFacebookFriendsView.friendInviteSuccess(msg);
			else
				sFacebookFriendsView.friendInviteFailed(msg);
		
		}
	}

	// ---------------------------------------------------------------------------
	//                          Post On Wall Stuffs 
	// ---------------------------------------------------------------------------
		
	public interface OnCTFBRequestCompleteListner	
	{
		void onComplete(JSONObject result, Exception error);
	}
	
	public static void postOnWall(final String aCaption, final String aDescription, final String imageUrl, final OnCTFBRequestCompleteListner callback)
	{
		// The callback is handed to the wall-post handler unchanged, and the post starts on the UI
		// thread.
		sActivity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				CTFBWallPostHandler.getInstance().postOnWall(aCaption,aDescription,imageUrl,callback);
			}		
		});
	}
	
	public static void uploadPhotoOnWall(final String imagePath)
	{
		sActivity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				CTFBWallPostHandler.getInstance().uploadPhotoOnWall(imagePath,null);
			}		
		});
	}
	
	public static void uploadPhotoOnWallWithMessageAndTagFriends(final String photoPath,final String msg,final String friendFbId)
	{
		sActivity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				CTFBWallPostHandler.getInstance().uploadPhotoOnWallWithMessageAndTagFriends(photoPath,msg,friendFbId,null);
			}		
		});
	}
	
	public static void uploadVideoOnWallWithMessageAndTagFriends(final String friendFbId,final String msg,final String videoURL,final String videoStaticURL,final String videoThumbnailURL)
	{
		sActivity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				CTFBWallPostHandler.getInstance().uploadVideoOnWallWithMessageAndTagFriends(friendFbId,msg,videoURL,videoStaticURL,videoThumbnailURL,null);
			}		
		});
	}
	
	// --------------------------------------------------------------------------------
	//                           static callbacks
	// --------------------------------------------------------------------------------
	
	static void loginSuccess()
	{
		// Same GL-thread hop as sendNativeLoginSuccess; this package-private form is the one the
		// login callback handler calls.
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeLoginSuccess();
			}
		});
	}
	
	static void loginFailed()
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeLoginFail();
			}
		});
	}
	
	static void getFriendsSuccess(final String jsonString)
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeFBGetFriendsSuccess(jsonString);
			}
		});
	}
	
	static void getfriendRequestFailed()
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeFBGetFriendRequestFailed();
			}
		});
	}
	
	
	static void imageShareCompleted(final boolean isSuccess)
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The flag is read inside the GL-thread task, so each share result triggers
				// exactly one of the two native callbacks.
				if(isSuccess) 
				{
					nativePhotoUploadSuccessfull();
				}
				else 
				{
					nativePhotoUploadFailed();
				}
			}
		});
	}
	
	static void linkShareCompleted(boolean isSuccess)
	{
	}
	
	/**
	 * The list is handed over by reference and read later on the GL thread, so callers must not
	 * change it after this call.
	 */
	static void allFriendsScoreFetched(final ArrayList<HashMap<String, String>> scoreList)
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nativeAllFriendsScoreFetched(scoreList);
			}
		});
	}
	
	// --------------------------------------------------------------------------------
	//                          Caching it fbUserInfo 
	// --------------------------------------------------------------------------------
	
	static void saveUserInfo(JSONObject userInfo)
	{
		try
		{
			// Preferences are reached through sActivity, so this needs init to have run; any
			// exception is only logged.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CTFBManager.sActivity);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("fbProfile", userInfo.toString());
			// commit writes synchronously on the calling thread, before the in-memory profile is
			// updated.
			edit.commit();
			CTFBUserProfileHandler.getInstance().setUserExtendedInfo(userInfo);
		}
		catch(Exception e)
		{
			GLog.e(TAG, e);
		}
	}
	
	static void retrieveUserInfo()
	{
		try
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CTFBManager.sActivity);
			String userInfoJsonStr = preferences.getString("fbProfile", null);
			// With no cached profile, as on a first launch or after logout, the profile handler is
			// left untouched.
			if(userInfoJsonStr != null)
			{
				// A malformed cached string throws JSONException here; it is logged, and the
				// profile handler keeps its previous state.
				JSONObject userInfo = new JSONObject(userInfoJsonStr);
				CTFBUserProfileHandler.getInstance().setUserExtendedInfo(userInfo);		
			}
		}
		catch(Exception e)
		{
			GLog.e(TAG, e);
		}
	}

	static void clearUserInfo()
	{
		try
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CTFBManager.sActivity);
			SharedPreferences.Editor edit = preferences.edit();
			// Putting null removes the key, so the next retrieveUserInfo finds nothing to restore.
			edit.putString("fbProfile", null);
			edit.commit();
			// Null clears the in-memory profile too, matching the removed cache.
			CTFBUserProfileHandler.getInstance().setUserExtendedInfo(null);
		}
		catch(Exception e)
		{
			GLog.e(TAG, e);
		}
	}

}
