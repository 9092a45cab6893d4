/* Stand-in for the game's native side: see GameSide. */
package gameside;

import com.jalnera.whossmarter.VideoHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoHandler.class)
public class ShadowVideoHandler {
	@Implementation
	protected static void nativeSendButtonPressed(int storeItem) {
		GameSide.record("nativeSendButtonPressed", storeItem);
	}

	@Implementation
	protected static void nativeCrossButtonPressed() {
		GameSide.record("nativeCrossButtonPressed");
	}
}
