/* Stand-in for the Facebook SDK, which is not rebuilt here: see FacebookStandIn. */
package com.facebook;

import android.content.Intent;

/**
 * The stand-in answers its dialogs directly, so no activity result is ever pending here; the
 * request codes it is handed are kept in FacebookStandIn.activityResults.
 */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					FacebookStandIn.activityResults.add(requestCode);
					return false;
				}
			};
		}
	}
}
