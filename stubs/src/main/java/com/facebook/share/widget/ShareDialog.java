/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private FacebookCallback<Sharer.Result> mCallback;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		mCallback = callback;
	}

	/** The user shares the link at once: it is posted to me/feed. */
	public void show(final ShareLinkContent content) {
		FacebookStandIn.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onSuccess(new Sharer.Result(FacebookStandIn.recordPost("me/feed", content.getParameters())));
			}
		});
	}
}
