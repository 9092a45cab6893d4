/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandIn;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public final class ShareApi {
	/** Posts the photos to me/photos with their captions. */
	public static void share(final SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
		FacebookStandIn.post(new Runnable() {
			@Override
			public void run() {
				if (AccessToken.getCurrentAccessToken() == null) {
					callback.onError(new FacebookException("An active access token must be used"));
					return;
				}
				String postId = null;
				for (SharePhoto photo : content.getPhotos()) {
					// Only the caption is recorded; the bitmap is never uploaded, unlike the
					// Facebook SDK's ShareApi.
					Bundle parameters = new Bundle();
					parameters.putString("caption", photo.getCaption());
					postId = FacebookStandIn.recordPost("me/photos", parameters);
				}
				callback.onSuccess(new Sharer.Result(postId));
			}
		});
	}
}
