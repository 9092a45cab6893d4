/* Stand-in for the Vungle SDK, which is not rebuilt here: the settings of one play (see VunglePub). */
package com.vungle.publisher;

public class AdConfig {
	public String cancelDialogBodyText, cancelDialogTitle, cancelDialogCloseButtonText, cancelDialogKeepWatchingButtonText;
	public String incentivizedUserId;
	public boolean backButtonImmediatelyEnabled, incentivized;

	public void setIncentivizedCancelDialogBodyText(String text) {
		cancelDialogBodyText = text;
	}

	public void setIncentivizedCancelDialogTitle(String text) {
		cancelDialogTitle = text;
	}

	public void setIncentivizedCancelDialogCloseButtonText(String text) {
		cancelDialogCloseButtonText = text;
	}

	public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
		cancelDialogKeepWatchingButtonText = text;
	}

	public void setBackButtonImmediatelyEnabled(boolean enabled) {
		backButtonImmediatelyEnabled = enabled;
	}

	public void setIncentivized(boolean isIncentivized) {
		incentivized = isIncentivized;
	}

	public void setIncentivizedUserId(String userId) {
		incentivizedUserId = userId;
	}
}
