/*
 * Wraps an IabHelper billing session for a Cocos2d-x activity. It sets up the service, queries
 * product prices, launches purchases, consumes owned items and restores pending purchases, then
 * reports each outcome to native game code through InAppManager. Helper requests are posted to the
 * UI thread, and results reach the game on the GL thread. The class is its own listener for
 * inventory, purchase and consume results, so fields carry context from a request to its callback.
 * verifyProducts, purchaseItem, consumePurchase and restoreAllPendingTransactions first check
 * mIsSetupComplete and run setup again when it is false.
 */
package com.jalnera.internal.inapp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jalnera.internal.inapp.utils.IabHelper;
import com.jalnera.internal.inapp.utils.IabHelper.IabAsyncInProgressException;
import com.jalnera.internal.inapp.utils.IabHelper.OnConsumeFinishedListener;
import com.jalnera.internal.inapp.utils.IabHelper.OnConsumeMultiFinishedListener;
import com.jalnera.internal.inapp.utils.IabHelper.OnIabPurchaseFinishedListener;
import com.jalnera.internal.inapp.utils.IabHelper.QueryInventoryFinishedListener;
import com.jalnera.internal.inapp.utils.IabResult;
import com.jalnera.internal.inapp.utils.Inventory;
import com.jalnera.internal.inapp.utils.Purchase;
import com.jalnera.internal.inapp.utils.SkuDetails;
import com.jalnera.whossmarter.GLog;
import com.jalnera.whossmarter.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class InAppHandler implements QueryInventoryFinishedListener, OnIabPurchaseFinishedListener,
OnConsumeFinishedListener
{

	/**
	 * Constant private classes variables.
	 */
	private static String TAG = "InAppHandler";
	
	/**
	 * Null when the constructor got a null activity, or after dispose; setupInApp then reports
	 * failure.
	 */
	private IabHelper mHelper = null;
	private Activity mActivity = null;
	/**
	 * Set true only by the setup listener on success, so it stays false until the helper's setup
	 * callback has run.
	 */
	private boolean mIsSetupComplete = false;
    /**
     * SKUs of the latest verifyProducts call; onQueryInventoryFinished reads them to choose which
     * details to report.
     */
    private String[] mProductIds = null;
    /**
     * SKU of the latest purchaseItem call, used as the product id in purchase and consume failure
     * reports.
     */
    private String mProductId = "";
	/**
	 * This is the constructor of the class, Initialize the member variables
	 * and create and object of @link{IABHelper} to make it functional.
	 */
    public InAppHandler(Activity activity) throws Exception
    {
    	// With a null activity both mActivity and mHelper stay null, so the request methods log
    	// and return false instead of reaching the helper.
    	if (activity != null)
    	{
    		mActivity = activity;
    		mHelper = new IabHelper(mActivity, InAppManager.getApplicationKey());
    		// Setup starts at once with no follow-up work; its result arrives later through the
    		// listener.
    		setupInApp(null);
    	}
    }
    
    /**
     * Setup the in app  billing service .
     * @return true if no operation failed.
     */
    private boolean setupInApp(final Callable<Void> callable)
    {
    	// The return value is the flag as it stands when startSetup returns. The listener passes
    	// the callable to Utils.runCallable whether setup succeeded or failed.
    	if (mHelper != null)
    	{
	    	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
	    	{
		        public void onIabSetupFinished(IabResult result) 
		        {
		            if (result.isFailure()) 
		            {
		            	mIsSetupComplete = false;
		            }
		            else
		            {
		            	mIsSetupComplete = true;
		            }
		            Utils.runCallable(callable);
		        }
	    	});
    	}
    	else
    	{
    		mIsSetupComplete = false;
    	}
    	return mIsSetupComplete;
    }
    
    /**
     * Dispose the in app billing helper.
     */
    public void dispose()
    {
    	if (mHelper != null)
    	{
    		try 
    		{
    			mHelper.dispose();
			} 
    		catch (IabAsyncInProgressException e) 
			{
    			GLog.e(TAG, e);
			}
    		// The reference is dropped even when dispose threw, so setupInApp fails from then on.
    		mHelper = null;
    	}
    }
    
    /******************** Verify products ***********************/
    /**
     * Verify list product with in app billing server.
     * @param an array of product ids.  	 
     * @return true if verification in porocess.
     */
    public boolean verifyProducts(final String[] skus)
    {
    	boolean status = false;
    	// A null or empty array returns false and leaves mProductIds unchanged.
    	if (skus != null && skus.length > 0)
    	{
    		mProductIds = skus;
    		if (mActivity == null)
    		{
    			GLog.d(TAG, "activity is null");
    		}
    		else if ((!mIsSetupComplete && !setupInApp(
    				new Callable<Void>() 
    				{
    					@Override
    					public Void call() throws Exception 
    					{
    						// Runs from the setup listener once setup finishes; startVerification
    						// then reports failure to native code if setup did not succeed.
    						startVerification(skus);
    						return null;
    					}
    				}))) 
    		{
    			// Reached when setup was incomplete and setupInApp returned false; the callable
    			// above can still start verification after this method has returned false.
    			GLog.d(TAG, "Unable to setup in app");
    		}
    		else
			{
    			startVerification(skus);
				status = true;
			}
    	}
    	return status;
    }

    /**
     * Start verification if in app billing in not in setup process.
     * @param skus
     */
    private void startVerification(final String[] skus)
    {
    	if (!mIsSetupComplete)
    	{
    		InAppManager.sendNativeOnVerifyProductsFailure();
    	}
    	else
    	{
			mActivity.runOnUiThread(new Runnable() 
			{
			    public void run()
			    {
			    	try 
			        {
							// true asks for SKU details as well as purchases; the result comes
							// back to onQueryInventoryFinished on this object.
							mHelper.queryInventoryAsync(true, Arrays.asList(skus),
									null, InAppHandler.this);
					} catch (final Exception e) 
			        {
						GLog.e("OOE Debug", e);
					}	
			    }
			});
    	}
    }
    
    
    
    /******************** Purchase products ***********************/

    /**
     * Start in app billing purchase flow. If the in app billing is not in complete state
     * than it will setup completely and then start purchase flow,
     * @param sku
     * @param payloadString
     * @param requestCode
     * @return
     */
    public boolean purchaseItem(final String sku, final String payloadString, final int requestCode)
    {
    	boolean status = false;
    	// Recorded before any check, so failure reports name this SKU even when the flow never
    	// starts.
    	mProductId = sku;
		if (mActivity == null)
		{
			GLog.d(TAG, "activity is null");
		}
		else if (!mIsSetupComplete && !setupInApp(null))
		{
			GLog.d(TAG, "Unable to setup In App");
		}
		else
		{
			mActivity.runOnUiThread(new Runnable() 
			{
			    public void run()
			    {
					try 
					{
						mHelper.launchPurchaseFlow(mActivity, sku,
								requestCode, InAppHandler.this, payloadString);
					} 
					catch (final Exception e) 
					{
						// This runs inside the posted task, so purchaseItem's return value does
						// not reflect this failure.
						InAppManager.getInstance().purchaseFailed(mProductId,
								"Server response error, please try later");
					}
			    }
			});
			status = true;
		}
		return status;
    }
    
	@Override
	public void onQueryInventoryFinished(final IabResult result, final Inventory inv) 
	{		
		// On failure no price data is touched and native code is told verification failed.
		if (result.isFailure()) 
		{
			((Cocos2dxActivity)mActivity).runOnGLThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					InAppManager.sendNativeOnVerifyProductsFailure();
				}
			});
			return;
		}
		JSONObject responseJson = new JSONObject();		
		try
		{
			if (mProductIds != null)
			{
				for (int i = 0 ; i < mProductIds.length ; i++) 
				{
					// SKUs absent from the inventory are skipped, so the response holds only
					// products the store returned details for.
					SkuDetails details = inv.getSkuDetails(mProductIds[i]);
					if (details != null)
					{
						JSONObject tempJson = new JSONObject();
						String priceStr = details.getPrice();
						String[] currenyPrice = new String[2];
						int k = 0;
						// Skip the leading currency symbol up to the first digit.
						for (k = 0; k<priceStr.length() && !Character.isDigit(priceStr.charAt(k)); k++);
						// For a price of "$1.99" the loop stops at k = 1, giving currency "$" and
						// price "1.99". With no digit at all, k reaches the length, so the whole
						// string becomes the currency and the price is empty.
						currenyPrice[0] = priceStr.substring(0, k);
						currenyPrice[1] = priceStr.substring(k, priceStr.length());
						if (currenyPrice.length >= 2)
						{							
							tempJson.put("currency", currenyPrice[0]);
							tempJson.put("price", currenyPrice[1]);
						}
						responseJson.put(details.getSku(), tempJson);
						JSONObject priceDetail = new JSONObject();
						// The map entry pairs the currency code from getPriceCurrencyCode with the
						// same numeric part. The response entry above instead keeps the symbol
						// split from the formatted price.
						priceDetail.put("currency", details.getPriceCurrencyCode());
						priceDetail.put("price", currenyPrice[1]);
						InAppManager.getInstance().mSkuPriceMap.put(details.getSku(), priceDetail);
					}
				}
			}
		}
		catch (Exception ex)
		{
			// A JSON error discards the whole response and reports verification failure, though
			// entries already put in mSkuPriceMap stay.
			if (ex.getMessage() != null)
				GLog.d(TAG, ex.getMessage());
			((Cocos2dxActivity)mActivity).runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					InAppManager.sendNativeOnVerifyProductsFailure();
				}
			});
			
			return;
		}
		((Cocos2dxActivity)mActivity).runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				// Success sends one JSON object that maps each found SKU to its currency and
				// price.
				InAppManager.naitveOnVerifyProductsSuccess(responseJson.toString());
			}
		});
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info)
	{
		if (result.isFailure())
		{
			// An already-owned item starts a restore instead of failing; the failure is reported
			// only if the restore cannot start.
			if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
			{
				if (!restoreAllPendingTransactions()) {
					InAppManager.getInstance().purchaseFailed(mProductId,
							result.getMessage());
				mHelper.flagEndAsync();
				}
			}
			else {
				InAppManager.getInstance().purchaseFailed(mProductId,
					result.getMessage());
				mHelper.flagEndAsync();
			}
		}
		else if(info != null)
		{
			try
			{
			    Log.i(TAG, "IN SUCCESSFULL");
				boolean isFreeAdPurchase = false;
				// The SKU compared here, matched ignoring case, is not consumed and goes to the
				// game at once. Every other successful purchase is consumed first and then
				// reported from onConsumeFinished.
				if(info.getSku().compareToIgnoreCase("com.jalnera.mkf.and.ads") == 0) {
					isFreeAdPurchase = true;
				}
				if (isFreeAdPurchase) {
					// isFreeAdPurchase, so do not consume.
					Log.i(TAG, "Ads Purchase in-app done, so do not consume.");
					sendInAppInfoBackToGame(info);
				} else {
					Log.i(TAG, "Some other in-app done(not ads purchase). Consuming that.");
					mHelper.consumeAsync(info, this);
				}
			}
			catch (IabAsyncInProgressException e)
			{
				GLog.e(TAG, e);
			}
		}
	}
    /********************* Consume product ***********************************/
    
	@Override
	public void onConsumeFinished(final Purchase purchase, IabResult result) 
	{
		// Failures are reported under mProductId, the SKU of the latest purchaseItem call.
		if (result.isFailure())
		{
			InAppManager.getInstance().purchaseFailed(mProductId,
					result.getMessage());
		}
		else
		{
			((Cocos2dxActivity)mActivity).runOnGLThread(new Runnable() 
			{
				
				@Override
				public void run() 
				{
					// On success the consumed purchase is reported to the game as a completed
					// purchase.
					sendInAppInfoBackToGame(purchase);
				}
			});
		}
	}
	
	/**
	 * Consumes the purchased product id from the android store. 
	 * @param sku
	 * @return true if consume flow begin.
	 */
	public boolean consumePurchase(String sku) 
	{
		boolean status = false;
		if (mActivity == null)
		{
			GLog.d(TAG, "activity is null");
		}
		else if ((!mIsSetupComplete && !setupInApp(null))) 
		{
			GLog.d(TAG, "Unable to setup In App");
		}
		else
		{
		    // Built before the query so the consume-failure callback can say which SKU it was for.
		    final JSONObject responseJson = new JSONObject();
			try
			{
				responseJson.put("product_id", sku);
			}
			catch (Exception ex)
			{
				GLog.d(TAG, ex.getMessage());
			}
			// Named reference to this, for use inside the nested anonymous listener.
			final InAppHandler handler = this;
			mActivity.runOnUiThread(new Runnable() 
			{
			    public void run()
			    {
					try 
					{
						mHelper.queryInventoryAsync(false, Arrays.asList(new String[] {sku}), null,
								new QueryInventoryFinishedListener() 
								{	
									@Override
									public void onQueryInventoryFinished(IabResult result, final Inventory inv) 
									{							
										if (result.isFailure()) 
										{
											((Cocos2dxActivity)mActivity).runOnGLThread(new Runnable() 
											{								
												@Override
												public void run() 
												{
													InAppManager.naitveOnConsumeFailure(responseJson.toString());
												}
											});
											return;
										}
										try 
										{
											// The consume result goes to onConsumeFinished through
											// handler; false above skipped SKU details because
											// only the owned purchase is needed.
											mHelper.consumeAsync(inv.getPurchase(sku), handler);
										}
										catch (IabAsyncInProgressException e) 
										{
											GLog.e(TAG, e);
										}
									}
								});
					}
			        catch (IabAsyncInProgressException e)
			        {
			        	GLog.e(TAG, e);
			        }
			    }
			});
			status = true;
		}
		return status;
	}
	
    /**
	 * Send the success callback with required in-app info,
	 * @param purchase
	 */
	private void sendInAppInfoBackToGame(Purchase purchase) {
		JSONObject extraInfo = new JSONObject();
		String pId = purchase.getSku();
		String tId = purchase.getOrderId();
		// A missing or empty order id is replaced with a random UUID, so the game gets a non-empty
		// transaction id.
		if (tId == null || tId.equals("")) {
			tId = UUID.randomUUID().toString();
		}
		try {
			extraInfo.put("receipt",purchase.getOriginalJson());
			extraInfo.put("key",InAppManager.getApplicationKey());
			extraInfo.put("signature",purchase.getSignature());
			// The developer payload is the payloadString given to purchaseItem, which
			// InAppManager.purchase fills with Utils.nativeGetUserId().
			extraInfo.put("userID",purchase.getDeveloperPayload());
			Log.i(TAG, "Sending purchase successfull to native.");
			// The JSON is passed in the receipt argument. This call runs on the caller's thread;
			// onConsumeFinished and the restore path post it to the GL thread first.
			InAppManager.naitveOnPurchaseSuccess(pId,tId,extraInfo.toString(),"");
		} catch (Exception e) {
			// A JSON failure is reported as a purchase failure for this SKU.
			InAppManager.sendNativeOnPurchaseFailure(pId, "json parse error");
		}
	}
    /**
     * Posts a query for all owned purchases to the UI thread. Returns true once it is posted, and
     * false when setup is incomplete and setupInApp returns false.
     */
    public boolean restoreAllPendingTransactions() 
    {
    	boolean status = false;
		if ((!mIsSetupComplete && !setupInApp(null))) 
		{
			GLog.d(TAG, "Unable to setup in app");
		}
		else
		{
			mActivity.runOnUiThread(new Runnable() 
			{
			    public void run()
			    {
					try 
					{
						queryIntentory();
			    	} catch (Exception e) {
			    		GLog.e(e);
					}	
			    }
			});
			status = true;
		}
		return status;
	}
    
	protected void queryIntentory() {
		try
		{
			// false with a null SKU list asks only for owned purchases, with no SKU details.
			mHelper.queryInventoryAsync(false, null,
					null, new QueryInventoryFinishedListener() {
						@Override
						public void onQueryInventoryFinished(IabResult result,
								final Inventory inv) {
							Log.i(TAG,"Checking for Purchase Ad In app");
							boolean isFreeAdPurchase = inv
									.hasPurchase("com.jalnera.mkf.and.ads");
									// Now remove the Ads purchase from the purshases list.
							if (isFreeAdPurchase) {
								Log.i(TAG,"Purchase Ads In-app done before Removing that from local inventory");
								sendInAppInfoBackToGame(inv.getPurchase("com.jalnera.mkf.and.ads"));

								// Erasing it from the local inventory keeps it out of
								// getAllPurchases, so the consume below leaves it alone.
								inv.erasePurchase("com.jalnera.mkf.and.ads");
							}
							final List<Purchase> allPurchases = inv.getAllPurchases();
							// When nothing else is owned, no consume is started.
							if (allPurchases.size() > 0) {
								try {
									Log.i(TAG,"Consuming all InApps Except the Ad purchase In app");
									mHelper.consumeAsync(allPurchases,
											new OnConsumeMultiFinishedListener() {

										@Override
										public void onConsumeMultiFinished(
												final List<Purchase> purchases, final List<IabResult> results) {
											Log.i(TAG, "Consume Multi Finished");
											// Each purchase in the returned list is sent to the
											// game on the GL thread; the per-item results list is
											// not read.
											for (final Purchase purchase : purchases) 
											{
												Log.i(TAG, "Calling consume on: ");
												Log.i(TAG, purchase.getSku());
												((Cocos2dxActivity) mActivity)
														.runOnGLThread(new Runnable() {
															
															@Override
															public void run() {
																sendInAppInfoBackToGame(purchase);
															}
														});
											}
										}
									});
								} catch (IabAsyncInProgressException e) {
									GLog.e(TAG, e);
								}
							}
						}
					});
		}
		catch (IabAsyncInProgressException e) {
			GLog.e(TAG, e);
		}
	}

	/**
     * This method must be called in the OnActivityResult
     * of the activity in which in-app is used.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Needs mHelper, so call it only before dispose and only on a handler built with a
    	// non-null activity; InAppManager.handleActivityResult checks only that the handler
    	// exists.
    	return mHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
