/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookStandIn;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
	/** The last request shown, for a run to read. */
	public static GameRequestContent sLastRequest;
	private FacebookCallback<Result> mCallback;

	public static class Result {
		private final List<String> mRecipients;

		Result(List<String> recipients) {
			mRecipients = recipients;
		}

		public List<String> getRequestRecipients() {
			return mRecipients;
		}
	}

	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		mCallback = callback;
	}

	/** The user sends the request to FacebookStandIn.requestRecipients, or cancels when there are none. */
	public void show(GameRequestContent content) {
		sLastRequest = content;
		FacebookStandIn.post(new Runnable() {
			@Override
			public void run() {
				List<String> recipients = FacebookStandIn.requestRecipients;
				if (recipients == null)
					mCallback.onCancel();
				else
					mCallback.onSuccess(new Result(recipients));
			}
		});
	}
}
