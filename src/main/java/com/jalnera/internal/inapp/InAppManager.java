package com.jalnera.internal.inapp;

import android.content.Intent;

import com.jalnera.whossmarter.GLog;
import com.jalnera.whossmarter.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * InAppManager class responsible for varification of the supported products of
 * Application and perform the purchase and consume related work flow.
 */
public class InAppManager {

	/**
	 * Created on first access by getInstance. All static entry points go through this one
	 * instance.
	 */
	private static InAppManager sInstance = null;
	private Cocos2dxActivity mActivity = null;
	private InAppHandler mInappHandler = null;
    private ArrayList<String> mProductList = null;
    /**
     * Each purchase takes the next code: the first gets 10001, the next 10002.
     */
    private int mRequestCodes = 10001;
    /**
     * Filled by InAppHandler after verification. Maps each sku to an object holding the ISO
     * currency code and the numeric price.
     */
    protected Map<String, JSONObject> mSkuPriceMap = new HashMap<String, JSONObject>();

	/**
	 * Register the activity in which the instance of this class is used.
	 * 
	 * @param activity
	 * 
	 */
	public void initWithContext(Cocos2dxActivity activity) {
		// Stored before the handler is built, because the send helpers and failure reports post to
		// this activity's GL thread.
		mActivity = activity;
		try {
			// The constructor starts billing setup. If it throws, the handler stays null and every
			// entry point reports failure.
			mInappHandler = new InAppHandler(mActivity);
		} catch (Exception e) {
			GLog.i("InAPPManager", "initWithContext failed");
		}
	}

	/******** native functions on success *************/
	/**
	 * Native function to be called on varify products success event.
	 * 
	 * @param responseJson
	 */
	public static native void naitveOnVerifyProductsSuccess(
			String responseJson);

	/**
	 * Native function to be called on purchase complete success event.
	 * 
	 * @param pId
	 *            Product id
	 * @param tID
	 *            Transaction id
	 * @param receipt
	 *            Receipt (OriginalJSON)
	 * @param signature
	 *            Signature
	 */
	public static native void naitveOnPurchaseSuccess(String pId, String tID,
			String receipt, String signature);

	/**
	 * Native function to be called on consume success event.
	 * 
	 * @param responseJson
	 */
	public static native void naitveOnConsumeSuccess(String responseJson);

	/******** native functions on failure *************/

	/**
	 * Native function to be called on varify products failure event.
	 */
	public static native void nativeOnVerifyProductsFailure();

	/**
	 * Native function to be called on purchase complete failure event.
	 * 
	 * @param pId
	 *            Product id
	 * @param msg
	 *            Purchase error message
	 */
	public static native void nativeOnPurchaseFailure(String pId, String msg);

	/**
	 * Native function to be called on consume failure event.
	 * 
	 * @param responseJson
	 */
	public static native void naitveOnConsumeFailure(String responseJson);

	/**
	 * Get the application's public key from the native side.
	 * @return
	 */
	protected static native String nativeGetAppPublicKey();

	/**
	 * The send helpers post each native callback to the GL thread. They require initWithContext to
	 * have run first.
	 */
	public static void sendNativeOnVerifyProductsFailure() {
		getInstance().mActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeOnVerifyProductsFailure();
			}
		});
	}

	public static void sendNaitveOnVerifyProductsSuccess(
			final String responseJson) {
		getInstance().mActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				naitveOnVerifyProductsSuccess(responseJson);
			}
		});
	}

	public static void sendNativeOnPurchaseFailure(final String pId,
			final String error) {
		getInstance().mActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeOnPurchaseFailure(pId, error);
			}
		});
	}

	public static void sendNaitveOnPurchaseSuccess(final String pId,
			final String tID, final String receipt, final String signature) {
		getInstance().mActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				naitveOnPurchaseSuccess(pId, tID, receipt, signature);
			}
		});
	}

	public static void sendNaitveOnConsumeFailure(final String responseJson) {
		getInstance().mActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				naitveOnConsumeFailure(responseJson);
			}
		});
	}

	public static void sendNaitveOnConsumeSuccess(final String responseJson) {
		getInstance().mActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				naitveOnConsumeSuccess(responseJson);
			}
		});
	}

	public static InAppManager getInstance() {
		if (sInstance == null) {
			sInstance = new InAppManager();
		}
		return sInstance;
	}

    public static String getApplicationKey() {
    	return nativeGetAppPublicKey();
    }
    /**
     * Get current request code.
     * @return
     */
    int getRequestCode()
    {
		// Post-increment: returns the current code, then advances it.
		return mRequestCodes++;
    }
    
    /**
     * Get list of products requested for verification.
     */
    ArrayList<String> getProductList()
    {
    	return mProductList;
    }
    /**
     * Method to verify product list with the inapp side server.
     * @param skus Array of product ids
     */
    public static void varifyProducts(String[] skus)
    {
    	// Stored even when verification cannot start, so getProductList reflects the latest
    	// request.
    	getInstance().mProductList = new ArrayList<String>(Arrays.asList(skus));
    	// A null sku array with a handler present reports nothing.
    	if (getInstance().mInappHandler == null
    			|| (skus != null && !getInstance().mInappHandler.verifyProducts(skus)))
    	{
    		getInstance().productsVarificationFailed();
    	}
    }
    
    /**
     * Perform actual purchase of the @param prodId product.
     * @param prodId
     */
    public static void purchase(String prodId)
    {
    	if (getInstance().mInappHandler == null
    			|| !getInstance().mInappHandler.purchaseItem(prodId,
    					Utils.nativeGetUserId(), getInstance().getRequestCode()))
    	{
    		getInstance().purchaseFailed(prodId,
					"Server response error, please try later");
    	}
    }
    
    /**
     * Consume the purchased @param prodId product.
     * @param prodId
     */
    public static void consumePurchase(String prodId)
    {
    	if (getInstance().mInappHandler == null
    			|| !getInstance().mInappHandler.consumePurchase(prodId))
    	{
    		// Uses the same {"product_id": id} shape the handler sends on consume failure.
    		sendNaitveOnConsumeFailure(new JSONObject(Collections.singletonMap("product_id", prodId)).toString());
    	}
    }
    
    /**
     * Restore all pending transactions from the store.
     */
    public static void restoreAllPendingTransactions()
    {
    	if (getInstance().mInappHandler == null
    			|| !getInstance().mInappHandler
    					.restoreAllPendingTransactions()) {
			// Restore failures use the verify-products failure callback; there is no separate
			// restore callback.
			getInstance().productsVarificationFailed();
		}
    }

    /**
     * Call the @link#InAppHandler.handleActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Returns false when no handler exists, so the activity can treat the result as not
    	// handled.
    	return getInstance().mInappHandler != null
    			&& getInstance().mInappHandler.handleActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Unlike the static send helpers, these failure reports use this instance's activity directly.
     */
    void productsVarificationFailed() {
		mActivity.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				nativeOnVerifyProductsFailure();
			}
		});
    }
    public void purchaseFailed(final String prodId, final String msg)
    {
    	mActivity.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				nativeOnPurchaseFailure(prodId, msg);
			}
		});
    }
}
