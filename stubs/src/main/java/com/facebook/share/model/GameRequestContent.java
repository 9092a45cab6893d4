/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook.share.model;

public final class GameRequestContent {
	public enum Filters {
		APP_NON_USERS
	}

	private final Filters mFilters;

	private GameRequestContent(Builder builder) {
		mFilters = builder.mFilters;
	}

	public Filters getFilters() {
		return mFilters;
	}

	public static class Builder {
		private Filters mFilters;

		/**
		 * The message is dropped here, unlike the Facebook SDK, which keeps it.
		 */
		public Builder setMessage(String message) {
			return this;
		}

		public Builder setFilters(Filters filters) {
			mFilters = filters;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
