/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
	private final Bitmap mBitmap;
	private final String mCaption;

	private SharePhoto(Builder builder) {
		mBitmap = builder.mBitmap;
		mCaption = builder.mCaption;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public String getCaption() {
		return mCaption;
	}

	public static class Builder {
		private Bitmap mBitmap;
		private String mCaption;

		public Builder setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			return this;
		}

		public Builder setCaption(String caption) {
			mCaption = caption;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(this);
		}
	}
}
