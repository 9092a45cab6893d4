/*
 * Hosts the Cocos2d-x game and wires platform services around it. onCreate keeps a static
 * reference to the activity, keeps the screen on, finds a FrameLayout in the window's views, and
 * starts the Facebook, ads, analytics and in-app helpers. The other lifecycle callbacks forward to
 * AdsHandler and Flurry. Push notifications come in two ways: the intent that launched or last
 * reached the activity, read in onStart, and an ordered broadcast receiver that is active only
 * between onStart and onStop. Both paths parse a JSON "payload" extra and post gift, refresh or
 * game events to native code on the GL thread.
 */
package com.jalnera.whossmarter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalnera.internal.facebook.CTFBManager;
import com.jalnera.internal.inapp.InAppManager;
import com.jalnera.whossmarter.adshandler.AdsHandler;
import com.jalnera.whossmarter.pushnotification.GCMUtils;
import com.jalnera.whossmarter.pushnotification.PushNotificationHandleService;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class WhosSmarter extends Cocos2dxActivity
{

    /**
     * Set in onCreate and cleared in onDestroy, so getActivity returns null before creation and
     * after destruction.
     */
    private static WhosSmarter sActivity;
	public Bundle m_savedInstanceState;
	private boolean isPaidApp = false;
	/**
	 * Assigned by findView during onCreate and holds the last exact FrameLayout the traversal
	 * reaches.
	 */
	public static FrameLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		m_savedInstanceState = savedInstanceState;
		setActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		findView(getWindow().getDecorView());
		CTFBManager.init(this);
		initThridPartySDKs();
		Utils.displayApplicationHash(this);
		String buildType = Utils.getBuildTye();
		InAppManager.getInstance().initWithContext(this);
		// The match ignores case, so "paid" or "PAID" also marks the app as paid.
		isPaidApp = buildType.equalsIgnoreCase("Paid");
		
	}

    @Override
	protected void onStart() {
		super.onStart();
		// The stored registration is checked on every start, not only the first.
		checkAndRegisterGCM();
		handlePushNoticationAppLaunch();
		AdsHandler.getInstance().onStart(this);
		// Only broadcasts that carry this app's id as a category match. Priority 2 puts this
		// receiver ahead of lower-priority receivers of the ordered broadcast.
		IntentFilter filter = new IntentFilter(PushNotificationHandleService.BROADCAST);
		filter.addCategory(Utils.getAppId());
        filter.setPriority(2);
		registerReceiver(onNotice, filter);
		FlurryAgent.onStartSession(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A notification tapped while the game runs comes here; onStart's handler reads it.
		setIntent(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so broadcasts are consumed here only while the
		// activity is visible.
		unregisterReceiver(onNotice);
		AdsHandler.getInstance().onStop(this);
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdsHandler.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AdsHandler.getInstance().onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		// AdsHandler returns true when it has consumed the press, and only otherwise does the
		// default back behaviour run.
		if (!AdsHandler.getInstance().onBackPressed()){
			super.onBackPressed();
		}
	}


	
	static {
        // These libraries load once, when the class is first used and before onCreate, so the
        // native methods below can run.
        System.loadLibrary("adcolony");
        System.loadLibrary("js");
        System.loadLibrary("game");
    }
	
	void initThridPartySDKs() {
		AdsHandler.getInstance().init(this);
		initGameAnalytics();
	}
	
	private void initGameAnalytics() {
		try {
			GAPlatform.initializeWithActivity(this);
			// For example, version name "1.2" and version code 7 give the build label "android
			// 1.2.7".
			String buildNo = "android " + Utils.getBuildVersionName()
					+ "." + Utils.getVersionCode();
			GameAnalytics.configureBuild(buildNo);
			
			// These declare the currency and item type names that later GameAnalytics resource
			// events may use.
			GameAnalytics.configureAvailableResourceCurrencies( "COINS");
			GameAnalytics.configureAvailableResourceItemTypes( "IAP");
			GameAnalytics.initializeWithGameKey("YOUR_GAMEANALYTICS_GAME_KEY", 
					"YOUR_GAMEANALYTICS_SECRET_KEY");
			
			if (Utils.DEBUGGABLE)
				GameAnalytics.setEnabledInfoLog(true);
			
		} catch (Exception e) {
			GLog.e(e);
		}
	}
	
	// Walks the view hierarchy and stores the FrameLayout found in it in layout.
	private void findView(View v) {
		if (v != null) {
			GLog.d("func findView", v.getClass().getName());
			// The class is compared exactly, so FrameLayout subclasses do not match and are
			// searched into instead.
			if (v.getClass() == FrameLayout.class) {
				layout = (FrameLayout) v;
			} else {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					// Only children that are ViewGroups are visited, and leaf views are skipped.
					if (((ViewGroup) v).getChildAt(i) instanceof ViewGroup) {
						View nextChild = ((ViewGroup) v).getChildAt(i);
                     
						findView(nextChild);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// InAppManager gets the first chance. When it returns true, neither the superclass nor the
		// Facebook callback manager sees the result.
		if (!InAppManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			CTFBManager.getCallbackManager().onActivityResult(requestCode, resultCode, data);
		}
			
	}

	@Override
	public void onDestroy() {
		AdsHandler.getInstance().onDestroy(this);
		CTFBManager.onDestroy();
		// The static reference is cleared before the superclass teardown.
		setActivity(null);
		super.onDestroy();
	}

	public boolean isPaidApp() {
		return isPaidApp;
	}
	
	public static WhosSmarter getWhosSmarterActivity(){
		return WhosSmarter.getActivity();
	}
	
	
	
	private GoogleCloudMessaging gcm;
	private void checkAndRegisterGCM() {
		initGCMInstance();
		String regid = GCMUtils.getRegistrationId(
				getApplicationContext());
        // An empty registration id means the device is not registered, so registration is started
        // through GCMUtils.
        if (regid.length() == 0)
			GCMUtils.registerBackground();
	}
		
	public GoogleCloudMessaging getGCMInstance() {
		return gcm;
	}
	
	/**
	 * Creates the instance lazily and reuses it afterwards. getGCMInstance returns null until this
	 * has run, which first happens in onStart.
	 */
	public GoogleCloudMessaging initGCMInstance() {
		if (gcm == null)
			gcm = GoogleCloudMessaging.getInstance(this);
		return gcm;
	}
	
	/**
	 * A payload with both rewardType and amount goes to the gift handler. Any other payload, or no
	 * extras at all, triggers a refresh. Extras without a payload, or JSON that fails to parse,
	 * forward nothing. Every broadcast received is aborted and marked RESULT_OK.
	 */
	private BroadcastReceiver onNotice= new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
            Log.i("onReceive", intent.toString());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Log.i("onReceive", "There are extras");
                try {
                    String payloadString = extras.getString("payload");
          		  	if (payloadString != null) {
                        Log.i("onReceive", payloadString);
                        JSONObject payload = new JSONObject(payloadString);
                        boolean isGiftNotificationReward = payload.has("rewardType");
                        boolean isGiftNotificationRewardAmount = payload.has("amount");
                        if(isGiftNotificationReward && isGiftNotificationRewardAmount) {
                            Log.i("handlePushNoticationAppLaunch", "GOT A GIFT NOTIFICATION");
                            handleGCMGiftMessage(payload.getString("rewardType"), payload.getString("amount"));
                        } else {
                            handleGCMMessage();
                        }
                    }
                } catch (JSONException e) {
                    Log.i("handlePushNoticationAppLaunch", "exception while JSON handling");
                    GLog.e(e);
                }
            } else {
                handleGCMMessage();
            }
            // Stops the ordered broadcast from reaching lower-priority receivers.
            abortBroadcast();
			setResultCode(Activity.RESULT_OK);
		}
	};
	
	private void handleGCMMessage(){
		Log.i("handleGCMMessage","nativeCheckRefresh");
		// onReceive runs on the UI thread, so the native call is posted to the Cocos2d-x GL
		// thread.
		WhosSmarter.getActivity().runOnGLThread(new Runnable() {
	        @Override
	        public void run() {
	        	WhosSmarter.this.nativeCheckRefresh();

	        }
	    });

	}

    private void handleGCMGiftMessage(final String rewardType, final String rewardAmount){
        Log.i("handleGCMGiftMessage","nativeCheckRefresh");
        WhosSmarter.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WhosSmarter.this.nativeHandleGiftPushNotification(rewardType, rewardAmount);

            }
        });

    }



	/**
	 * The "e" key marks a game notification, and its game id comes from "g". For example,
	 * {"e":1,"g":"42"} calls nativeHandlePushNotification(true, "42"), while {"x":1} calls it with
	 * false and null.
	 */
	private void handlePushNoticationAppLaunch(){
		Log.i("handlePushNoticationAppLaunch","handlePushNoticationAppLaunch");
		
		Intent myIntent = getIntent();
		Log.i("handlePushNoticationAppLaunch",myIntent.toString());
		Bundle extras = myIntent.getExtras();
	
		if(extras !=null){
			Log.i("handlePushNoticationAppLaunch","There are extras");
			
			String payloadString;
			try {
				payloadString = extras.getString("payload");
				if(payloadString != null){
					Log.i("handlePushNoticationAppLaunch",payloadString);
					
					JSONObject payload = new JSONObject(payloadString);
					
					final boolean isGameNotification = payload.has("e");
					boolean isGiftNotificationReward = payload.has("rewardType");
					boolean isGiftNotificationRewardAmount = payload.has("amount");
					if(isGiftNotificationReward && isGiftNotificationRewardAmount) {
						Log.i("handlePushNoticationAppLaunch","GOT A GIFT PUSH NOTIFICATION");
                        handleGCMGiftMessage(payload.getString("rewardType"), payload.getString("amount"));
                        // Emptying the extras keeps the next onStart from handling the same
                        // notification again.
                        myIntent.replaceExtras(new Bundle());
                    }
					else {

						String gameId = null;
						if (isGameNotification)
							gameId = payload.getString("g");
						// The anonymous Runnable needs a final copy of the id.
						final String finalGameId = gameId;
                        Log.i("handlePushNoticationAppLaunch","GOT SOME OTHER PUSH NOTIFICATION");

						myIntent.replaceExtras(new Bundle());
						this.runOnGLThread(new Runnable() {

							@Override
							public void run() {
								WhosSmarter.this.nativeHandlePushNotification(isGameNotification, finalGameId);

							}
						});
					}
				}
			} catch (JSONException e) {
				Log.i("handlePushNoticationAppLaunch","exception while JSON handling");
				GLog.e(e);
			}


		}
		
	}
	
	public static WhosSmarter getActivity() {
        return sActivity;
    }
	
	public static void setActivity(WhosSmarter activity) {
		sActivity = activity;
	}

	/**
	 * These are called only from this class, each through a Runnable posted to the GL thread.
	 */
	private native void nativeHandlePushNotification( boolean isGameNotification, String gameId);
	private native void nativeCheckRefresh();
	private native void nativeHandleGiftPushNotification(String rewardType, String rewardAmount);

}
