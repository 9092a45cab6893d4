/* Stand-in for the game's native side: see GameSide. */
package gameside;

import com.jalnera.internal.inapp.InAppManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InAppManager.class)
public class ShadowInAppManager {
	@Implementation
	protected static void naitveOnVerifyProductsSuccess(String responseJson) {
		GameSide.record("naitveOnVerifyProductsSuccess", responseJson);
	}

	@Implementation
	protected static void naitveOnPurchaseSuccess(String pId, String tID, String receipt, String signature) {
		GameSide.record("naitveOnPurchaseSuccess", pId, tID, receipt, signature);
	}

	@Implementation
	protected static void naitveOnConsumeSuccess(String responseJson) {
		GameSide.record("naitveOnConsumeSuccess", responseJson);
	}

	@Implementation
	protected static void nativeOnVerifyProductsFailure() {
		GameSide.record("nativeOnVerifyProductsFailure");
	}

	@Implementation
	protected static void nativeOnPurchaseFailure(String pId, String msg) {
		GameSide.record("nativeOnPurchaseFailure", pId, msg);
	}

	@Implementation
	protected static void naitveOnConsumeFailure(String responseJson) {
		GameSide.record("naitveOnConsumeFailure", responseJson);
	}

	@Implementation
	protected static String nativeGetAppPublicKey() {
		return GameSide.answer(GameSide.billingPublicKey, "nativeGetAppPublicKey");
	}
}
