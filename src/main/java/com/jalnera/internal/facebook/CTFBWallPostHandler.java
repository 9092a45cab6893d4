/*
 * Shares content to Facebook for the signed-in user in one of three ways: a link through the share
 * dialog, a photo from a file path with an optional caption and friend tag, or a video link posted
 * to the user's feed through the Graph API. Each entry point checks login and records a Type and
 * the content in fields of the one shared instance. It then either posts at once or first asks
 * CTFBManager for an app link id or the publish permission, resuming in onAppLinkRequestSuccess or
 * onPermissionGrantedSuccess. Results pass through onCompleteCallBack, which calls the caller's
 * listener if there is one and otherwise reports to CTFBManager by Type. A share started before
 * the last one's result arrives overwrites the fields that result reads.
 */
package com.jalnera.internal.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.jalnera.internal.facebook.CTFBHandler.AppLinkRequestListner;
import com.jalnera.internal.facebook.CTFBManager.CTFBLoginDelegate;
import com.jalnera.internal.facebook.CTFBManager.OnCTFBRequestCompleteListner;
import com.jalnera.whossmarter.GLog;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer.Result;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

public class CTFBWallPostHandler implements AppLinkRequestListner, FacebookCallback<Result>, CTFBLoginDelegate {
	/**
	 * Created eagerly; the pending share's content, type and listener live in this one object
	 * until its result arrives.
	 */
	private static CTFBWallPostHandler sInstance = new CTFBWallPostHandler();

	static CTFBWallPostHandler getInstance(){
		return sInstance;
	}	

	private String mCaption;
	private String mDescription;
	private String mImageUrl;
	private String mImagePath;
	private String mVideoURL;
	private String mVideoStaticURL;
	private String mVideoThumbnailURL;
	/**
	 * Friend id to tag: onSuccess tags the new post when this is non-empty, and the video feed
	 * post sends it as "tags".
	 */
	private String mTagFbId;
	/**
	 * Listener for the current share; when null, results go to CTFBManager's link or image
	 * completion handler instead.
	 */
	private OnCTFBRequestCompleteListner mCallback;
	/**
	 * Which share is pending; the resume callbacks and handleDefaultCallback switch on it.
	 */
	private Type type;

	private enum Type{
		LINK_SHARE,
		IMAGE_SHARE,
		IMAGE_SHARE_AND_TAG,
		VIDEO_SHARE_AND_TAG
	}

	/**
	 * Clears mTagFbId, so onSuccess for a link share reports success without trying to tag.
	 */
	private void setLinkContents(String caption, String description, String image_url, OnCTFBRequestCompleteListner callback){
		mCaption = caption;
		mDescription = description;
		mImageUrl = image_url;
		mTagFbId = null;
		mCallback =callback;
	}
	/**
	 * An untagged photo: clears the tag and message of an earlier upload, which onSuccess reads.
	 */
	private void setImageContents(String image_path, OnCTFBRequestCompleteListner callback){
		mImagePath = image_path;
		mDescription = null;
		mTagFbId = null;
		mCallback =callback;
	}

	/**
	 * Tagged variant: msg becomes the photo caption and the tag_text, and fbid is the friend
	 * tagged after upload.
	 */
	private void setImageContents(String image_path, String msg, String fbid, OnCTFBRequestCompleteListner callback){
		mImagePath = image_path;
		mDescription = msg;		
		mTagFbId = fbid;
		mCallback =callback;
	}

	/**
	 * Sets the fields that uploadVideoURLOnWallAndTagFriends reads; mImagePath is left as it was.
	 */
	private void setVideoURLContents(String fbid, String msg, String videoUrl, String videosStaticUrl, String videoThumbnailUrl,
			OnCTFBRequestCompleteListner callback) {
		
		mTagFbId = fbid;
		mDescription = msg;		
		mCallback =callback;
		
		mVideoURL = videoUrl;
		mVideoStaticURL = videosStaticUrl;
		mVideoThumbnailURL = videoThumbnailUrl;
		

	}


	/**
	 * When not logged in, fails at once without setting type or content. When logged in, the link
	 * needs the app's canonical URL, so it is posted only once the app link id is known, either
	 * now or through onAppLinkRequestSuccess.
	 */
	void postOnWall(String caption, String description, String image_url, OnCTFBRequestCompleteListner callback) {
		if (!CTFBManager.isLoggedIn()) {
			if (callback != null)
				callback.onComplete(null, new Exception());
			else
				CTFBManager.linkShareCompleted(false);
		} else {
			type = Type.LINK_SHARE;
			setLinkContents(caption, description, image_url, callback);
			if(!CTFBManager.isAppLinkAvailable())
				CTFBManager.askForAppLinkId(this);
			else
				postOnWall();
		}
	}

	/**
	 * Publishing needs the publish permission. Without it, this object registers as the login
	 * delegate and asks for the permission, and onPermissionGrantedSuccess then resumes the upload
	 * from the stored fields.
	 */
	void uploadPhotoOnWall(String image_path, OnCTFBRequestCompleteListner callback) {
		if(!CTFBManager.isLoggedIn()){
			if (callback != null)
				callback.onComplete(null, new Exception());
			else
				CTFBManager.imageShareCompleted(false);
		}else{
			type = Type.IMAGE_SHARE;
			setImageContents(image_path, callback);
			if(!(AccessToken.getCurrentAccessToken().getPermissions().contains(CTFBManager.PERMISSION_PUBLISH))){
				CTFBManager.setLoginDelegate(this);
				final List<String> newPermissionSet = Arrays.asList(CTFBManager.PERMISSION_PUBLISH);
				CTFBManager.askForNewWritePermission(newPermissionSet);
			}else{
				uploadPhotoOnWall();
			}
		}
	}

	void uploadPhotoOnWallWithMessageAndTagFriends(String photoPath,
			String msg, String fbId, OnCTFBRequestCompleteListner callback) {
		if(!CTFBManager.isLoggedIn()){
			if (callback != null)
				callback.onComplete(null, new Exception());
			else
				CTFBManager.imageShareCompleted(false);
		}else{
			type = Type.IMAGE_SHARE_AND_TAG;
			setImageContents(photoPath, msg, fbId, callback);
			if(!(AccessToken.getCurrentAccessToken().getPermissions().contains(CTFBManager.PERMISSION_PUBLISH))){
				CTFBManager.setLoginDelegate(this);
				final List<String> newPermissionSet = Arrays.asList(CTFBManager.PERMISSION_PUBLISH);
				CTFBManager.askForNewWritePermission(newPermissionSet);
			}else{
				uploadPhotoOnWallAndTagFriends();
			}
		}
	}

	void uploadVideoOnWallWithMessageAndTagFriends(String friendFbId, String msg, String videoUrl,
			String videosStaticUrl, String videoThumbnailUrl, OnCTFBRequestCompleteListner callback) {
		// Failure without a listener goes to imageShareCompleted, the same handler the photo
		// shares use.
		if(!CTFBManager.isLoggedIn()){
			if (callback != null)
				callback.onComplete(null, new Exception());
			else
				CTFBManager.imageShareCompleted(false);
		}else{
			type = Type.VIDEO_SHARE_AND_TAG;
			setVideoURLContents(friendFbId, msg, videoUrl, videosStaticUrl, videoThumbnailUrl, callback);
			if(!(AccessToken.getCurrentAccessToken().getPermissions().contains(CTFBManager.PERMISSION_PUBLISH))){
				CTFBManager.setLoginDelegate(this);
				final List<String> newPermissionSet = Arrays.asList(CTFBManager.PERMISSION_PUBLISH);
				CTFBManager.askForNewWritePermission(newPermissionSet);
			}else{
				uploadVideoURLOnWallAndTagFriends();
			}
		}
	}

	private void postOnWall() {
		// The dialog reports back to this class's onSuccess, onCancel or onError through the
		// manager's callback manager.
		ShareDialog shareDialog = new ShareDialog(CTFBManager.getActivityContext());
		shareDialog.registerCallback(CTFBManager.getCallbackManager(), this);
		// The content URL is the canonical app link, which is why postOnWall waits for the app
		// link id.
		if(ShareDialog.canShow(ShareLinkContent.class)){
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
			.setContentTitle(mCaption)
			.setContentDescription(mDescription)
			.setContentUrl(Uri.parse(CTFBManager.getAppLinkCanonicalUrl()))
			.setImageUrl(Uri.parse(mImageUrl)).build();
			shareDialog.show(linkContent);	        	    
		}
		else{
			// When the dialog can't show, the listener, or the default handler, hears the failure.
			onCompleteCallBack(false);
		}
	}

	private void uploadPhotoOnWall(){
		// The photo is sent as a decoded Bitmap, and ShareApi reports the result to onSuccess or
		// onError.
		Bitmap bi = BitmapFactory.decodeFile(mImagePath);
		SharePhoto photo = new SharePhoto.Builder().setBitmap(bi).build();
		SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
		ShareApi.share(content, this);
	}

	private void uploadPhotoOnWallAndTagFriends(){

		Bitmap bi = BitmapFactory.decodeFile(mImagePath);
		// The caption is the message; the friend tag is added afterwards in onSuccess, once the
		// post id is known.
		SharePhoto photo = new SharePhoto.Builder().setBitmap(bi).setCaption(mDescription).build();
		SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
		ShareApi.share(content, this);
	}

	private void uploadVideoURLOnWallAndTagFriends() {
		// The video is shared as a feed post carrying the link, thumbnail, message, tagged friend
		// and the app link as "ref". Its result comes to the anonymous callback below, not to
		// onSuccess, so no second tagging request is made.
		Bundle params = new Bundle();
		params.putString("link", mVideoURL);
		params.putString("picture", mVideoThumbnailURL);
		params.putString("message", mDescription);
		params.putString("tags", mTagFbId);
		params.putString("ref", CTFBManager.getAppLinkCanonicalUrl());
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {

			public void onCompleted(GraphResponse response) {
				try {
					if (response.getError() != null) {
						//JSON Error
						GLog.i(CTFBManager.TAG, "CTFBWallPostHandler : uploadVideoURLOnWallAndTagFriends JSON Error in response");
						onCompleteCallBack(false);
					} else {
						// A response with no "success" field, or with no JSON body, throws, and
						// the catch reports it as a failure.
						boolean isSuccess = response.getJSONObject().getBoolean("success");
						if (isSuccess)
						{
							GLog.i(CTFBManager.TAG, "CTFBWallPostHandler: uploadVideoURLOnWallAndTagFriends yayyyy Success");
						}
						else
						{
							GLog.i(CTFBManager.TAG, "CTFBWallPostHandler: uploadVideoURLOnWallAndTagFriends NOOOOOOOOOO Success");
						}
						onCompleteCallBack(isSuccess);
					}
				} catch (Exception e) {
					onCompleteCallBack(false);
				}

			}  

		});

		request.executeAsync();		
	}

	@Override
	public void onAppLinkRequestSuccess() {               
		// Only a link share waits on the app link, so any other type is ignored here.
		switch (type) {
		case LINK_SHARE:
			postOnWall();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAppLinkRequestFailed() {
		GLog.i(CTFBManager.TAG, "CTFBWallPostHandler onAppLinkRequestFailed");
		// Reported as a failure with a new, empty Exception that carries no detail from the
		// request.
		if(mCallback != null)
			mCallback.onComplete(null, new Exception());
		else
			handleDefaultCallback(false);
	}
	
	@Override
	public void onPermissionGrantedError() {
		if(mCallback != null)
			mCallback.onComplete(null, new Exception());
		else
			handleDefaultCallback(false);		
	}

	@Override
	public void onPermissionGrantedSuccess() {
		// Resumes the share recorded before the permission request, using the fields set at that
		// time.
		switch (type) {
		case IMAGE_SHARE:
			uploadPhotoOnWall();
			break;
		case IMAGE_SHARE_AND_TAG:
			uploadPhotoOnWallAndTagFriends();
			break;
		case VIDEO_SHARE_AND_TAG:
			uploadVideoURLOnWallAndTagFriends();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCancel() {
		GLog.i(CTFBManager.TAG, "CTFBWallPostHandler onCancel");
		if(mCallback != null)
			mCallback.onComplete(null, new Exception());
		else
			handleDefaultCallback(false);
	}

	@Override
	public void onError(FacebookException error) {
		// The SDK's error is not passed on; the listener gets a new, empty Exception.
		if(mCallback != null)
			mCallback.onComplete(null, new Exception());
		else
			handleDefaultCallback(false);
	}

	@Override
	public void onSuccess(Result result) {

		String postId = result.getPostId();

		// Tags are added with a second Graph request to the new post's tags edge; for example,
		// post 123 becomes "/123/tags".
		String graphPath = "/" + postId + "/tags";
		if (mTagFbId != null && !mTagFbId.isEmpty())
		{
			Bundle params = new Bundle();
			params.putString("tag_uid", mTagFbId);
			// The tag is placed at coordinates x 0, y 0.
			params.putFloat("x", 0.0f);
			params.putFloat("y", 0.0f);
			// The message is also sent as tag_text, but only when it is present.
			if (mDescription != null)
				params.putString("tag_text", mDescription);


			GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, params, HttpMethod.POST, new GraphRequest.Callback() {

				public void onCompleted(GraphResponse response) {
					try {
						if (response.getError() != null) {
							//JSON Error
							GLog.i(CTFBManager.TAG, "CTFBWallPostHandler JSON Error in response");
							onCompleteCallBack(false);
						} else {
							boolean isSuccess = response.getJSONObject().getBoolean("success");                            
							onCompleteCallBack(isSuccess);
						}
					} catch (Exception e) {
						onCompleteCallBack(false);
					}

				}   
			});
			request.executeAsync();			
		}
		else
		{
			// With no friend to tag, as for link shares and plain photos, the share itself counts
			// as success.
			onCompleteCallBack(true);
		}
	}


	/**
	 * Single exit for every result: the listener gets a null error on success and a new Exception
	 * on failure; with no listener, handleDefaultCallback reports by type.
	 */
	private void onCompleteCallBack(boolean isSuccess){
		if (mCallback != null)
			mCallback.onComplete(null, isSuccess ? null : new Exception());
		else
			handleDefaultCallback(isSuccess);
	}

	private void handleDefaultCallback(boolean isSuccess){
		// Link shares go to linkShareCompleted, and all photo and video shares go to
		// imageShareCompleted.
		switch (type) {
		case LINK_SHARE:
			CTFBManager.linkShareCompleted(isSuccess);
			break;
			
		case IMAGE_SHARE:
		case IMAGE_SHARE_AND_TAG:
		case VIDEO_SHARE_AND_TAG:
			CTFBManager.imageShareCompleted(isSuccess);
			break;

		default:
			break;
		}		
	}	
}
