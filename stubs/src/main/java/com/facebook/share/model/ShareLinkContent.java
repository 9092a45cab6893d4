/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent {
	private final Bundle mParameters;

	private ShareLinkContent(Bundle parameters) {
		mParameters = parameters;
	}

	/** The link, title, description and picture as a feed post carries them. */
	public Bundle getParameters() {
		return mParameters;
	}

	public static class Builder {
		private final Bundle mParameters = new Bundle();

		public Builder setContentTitle(String title) {
			mParameters.putString("name", title);
			return this;
		}

		public Builder setContentDescription(String description) {
			mParameters.putString("description", description);
			return this;
		}

		public Builder setContentUrl(Uri url) {
			mParameters.putString("link", String.valueOf(url));
			return this;
		}

		public Builder setImageUrl(Uri url) {
			mParameters.putString("picture", String.valueOf(url));
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(mParameters);
		}
	}
}
