/*
 * Gathers static helpers that the game calls from both the Java and native layers. The native
 * methods declared here are implemented in the native library. The Java helpers read package and
 * device details, compute hashes, log analytics events and launch intents. Most helpers reach the
 * running activity through WhosSmarter.getActivity(), so it must be set before they are called.
 * Work that touches the UI or starts activities is posted to the UI thread, while results headed
 * for native code, such as the device stats from initDeviceInfo, are posted to the GL thread.
 */
package com.jalnera.whossmarter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;

import com.jalnera.internal.inapp.InAppManager;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GameAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class Utils
{
    public static native String nativeGetUserId();
    public static native int nativeReqCoinsToStartGame();
    public static native void nativeShowInAppUI();
    public static native long nativeGetGameCoins();
    public static native String nativeGetSHA512EncriptionSalt();
    public static native boolean nativeIsGameSoundEnable();
    public static native void nativeSetAvatarResKey(String key, boolean isHiRes);
    public static native String nativeGetAvatarThumbKey(String key, boolean isHiRes);
    public static native String nativeGetAvatarFilePath(String avatatId, boolean isHiRes);
    public static native String nativeGetAvatarSavePath(String avatatId, boolean isHiRes);
    public static native String nativeGetAvatarPicUrl(String avatatId);
    static native void nativeSendServerStats(String devId, String devType, String devOs, String devOsVersion, String gameVersion);
    /**
     * Copies in 1024-byte chunks until read returns -1 (end of stream), and a read of 0 bytes
     * simply loops again. Neither stream is flushed or closed here, so the caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (;;)
        {
          int count = is.read(bytes, 0, buffer_size);
          if (count == -1)
              break;
          os.write(bytes, 0, count);

        }

    }

    /*Helper function to initialise device info
	 * */
    public static void initDeviceInfo()
    {
    	// Does nothing if no activity is set. Otherwise it hops to the UI thread to create and
    	// start an AsyncTask, does the settings and reflection lookups in the background, and
    	// hands the results to native code on the GL thread.
    	if(WhosSmarter.getActivity() != null)
    	{
    		WhosSmarter.getActivity().runOnUiThread(new Runnable(){

    			public void run()
    			{
    				AsyncTask <Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>(){

    					@Override
    					protected Void doInBackground(Void... params) 
    					{
    						final String deviceID = Settings.Secure.getString(WhosSmarter.getActivity().getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID);
    						final String deviceType = android.os.Build.DEVICE;
							String deviceOS = "";
							String deviceOSVersion = "";
							// Finds the API level's name by scanning every public constant of
							// Build.VERSION_CODES for one equal to SDK_INT. If several match, the
							// last one scanned wins; if none match, both strings stay empty.
							Field[] fields = android.os.Build.VERSION_CODES.class.getFields();
							for (Field field : fields) 
							{

								String fieldName = field.getName();
								int fieldValue = -1;

							    try {
							    	// The constants are static, so the instance argument is
							    	// ignored. A field that can't be read as an int keeps -1 and
							    	// never matches.
							    	fieldValue = field.getInt(new Object());
							    } catch (Exception ex) {
							    	GLog.e(ex);
							    }

								if (fieldValue == android.os.Build.VERSION.SDK_INT) 
								{
									deviceOS = fieldName;
									deviceOSVersion = android.os.Build.VERSION.SDK_INT+"";
								}

							}
							final String deviceOSFinal = deviceOS;
							final String deviceOSVersionFinal = deviceOSVersion;
							// The float result is turned to text, e.g. versionName "1.5" gives
							// "1.5", while a failed parse gives "-1.0".
							final String gameVersion = getGameVersion()+"";
							// The collected values are captured in final locals so they can be
							// posted to the GL thread for the native call.
							WhosSmarter.getActivity().runOnGLThread(new Runnable(){

    							public void run() 
    							{
    								nativeSendServerStats(deviceID, deviceType, deviceOSFinal, deviceOSVersionFinal, gameVersion);
    							}

    						});
							return null;
    					}

    				};
    				asyncTask.execute();	

    			}
    		});
    	}
    }

    /*Returns version of the game from the manifest file
	 * returns -1 if it can't fetch it from manifest file
	 * */
    public static float getGameVersion()
    {
    	float gameVersion = -1;
    	try
    	{
    		String versionName = WhosSmarter.getActivity().getPackageManager().getPackageInfo(WhosSmarter.getActivity().getPackageName(), 0).versionName;
    		// Only a versionName that parses as a float works: "2.1" gives 2.1f, while "2.1.0"
    		// throws, is logged, and -1 is returned.
    		gameVersion = Float.parseFloat(versionName);
    	}
    	catch(Exception e)
    	{
    		GLog.e(e);
    	}
    	return gameVersion;
    }

    /**
     * Evaluated once when the class is first initialised, so an activity must already be available
     * at that moment; isDubuggable does the same check live for any context.
     */
    public static boolean DEBUGGABLE = (WhosSmarter.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    public static void displayApplicationHash(Context pContext)
    {
    	//only enabled for debug version
    	if(isDubuggable(pContext))
    	{
        	try {
            // In debug builds only, logs a Base64 form of the SHA digest of each signing
            // certificate. Any failure is silently ignored.
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("BrainPuzzleKeyHash",new String(Base64.encode(md.digest(), md.getDigestLength())));
            }
        } catch (Exception e) {
        }
    	}
    }
    
    public static void displayApplicationSHA256(Context pContext)
    {
    	//only enabled for debug version
    	if(isDubuggable(pContext))
    	{
        	try {
            // Same as displayApplicationHash, but with a SHA-256 digest under its own log tag.
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(signature.toByteArray());
                Log.i("BrainPuzzleKeySHA256",new String(Base64.encode(md.digest(), md.getDigestLength())));
            }
        } catch (Exception e) {
        }
    	}
    }

    public static boolean isDubuggable(Context pContext) 
    {
    	return (0 != ( pContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
    }

    public static void logFlurryEvent(String pEvent, Map<String, String> pParam)
    {
    	FlurryAgent.logEvent(pEvent, pParam);
    }

    public static void logFlurryEvent(String pEvent)
    {
    	FlurryAgent.logEvent(pEvent);
    }

    public static void logGAEvent(String pEventName)
    {
    	GameAnalytics.addDesignEventWithEventId(pEventName);
    }
    
    public static void logGAInAppEvent(String pEventName, String pCurrency, float pAmount, String pItemId, String pReceipt)
    {
    	// The amount is truncated toward zero, so 4.99 becomes 4. Any exception from the analytics
    	// call is only logged.
    	int amount = (int)pAmount;
    	try
    	{
    		GameAnalytics.addBusinessEventWithCurrency(pCurrency, amount, "IAP", pItemId, "GameShop", pReceipt, "google_play", InAppManager.getApplicationKey());
    	}
    	catch(Exception ex)
    	{
    		GLog.e(ex.getMessage()) ;
    	}
    	
    }
    
    public static String getBuildTye()
    {
    	ApplicationInfo ai;
    	String buildType = null;
		try 
		{
			// Reads the BuildType string from the application's manifest meta-data, and returns
			// null if the package lookup fails.
			ai = WhosSmarter.getActivity().getPackageManager().getApplicationInfo(WhosSmarter.getActivity().getPackageName(), PackageManager.GET_META_DATA);
			buildType = ai.metaData.getString("BuildType");
		} catch (PackageManager.NameNotFoundException e) 
		{
			GLog.e(e);
		}
		return buildType;
    }
    
    public static int getBuildNo()
    {
    	ApplicationInfo ai;
    	int buildNo = 0;
		try 
		{
			// Same meta-data lookup for the integer BuildNo. It gives 0 when the package lookup
			// fails, and Bundle.getInt also gives 0 when the key is absent.
			ai = WhosSmarter.getActivity().getPackageManager().getApplicationInfo(WhosSmarter.getActivity().getPackageName(), PackageManager.GET_META_DATA);
			buildNo = ai.metaData.getInt("BuildNo");
		} catch (PackageManager.NameNotFoundException e) 
		{
			GLog.e(e);
		}
		return buildNo;
    }

    public static int getVersionCode()
    {
    	int versionCode = 1; // 1 means version not found
    	try
    	{
    		versionCode = (WhosSmarter.getActivity().getPackageManager().getPackageInfo(WhosSmarter.getActivity().getPackageName(), 0).versionCode);
    	}
    	catch(PackageManager.NameNotFoundException ex)
    	{
    	}

    	return versionCode;
    }
    public static String getBuildVersionName()
    {
        // Unlike getGameVersion, returns the raw versionName text, falling back to "1.0" if the
        // package can't be found.
        String versionString = "1.0";
    	try
    	{
    		versionString = (WhosSmarter.getActivity().getPackageManager().getPackageInfo(WhosSmarter.getActivity().getPackageName(), 0).versionName);
    	}
    	catch(PackageManager.NameNotFoundException ex)
    	{
    	}

    	return versionString;
    }

    public static String getDeviceVersion()
    {
    	return android.os.Build.VERSION.RELEASE;
    }

    public static String getAppId()
    {
        return WhosSmarter.getActivity().getPackageName();
    }


    public static void quitApp()
    {
        // Kills the current process outright, without running activity lifecycle callbacks first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void openURL(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // startActivity throws ActivityNotFoundException if no app handles the intent, and this
        // method does not catch it.
        WhosSmarter.getActivity().startActivity(i);
    }

    public static void sendEmail(final String recipients, final String subject, final String message) {

        WhosSmarter.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The single recipients string becomes a one-element EXTRA_EMAIL array, and the
                // body is converted from HTML. If no app can send it, the failure is logged
                // instead of thrown.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/html");
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{recipients});
                i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
                try {
                    WhosSmarter.getActivity().startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    GLog.e("BrainPuzzle_SendEmail",ex);
                }
            }
        });
    }
    
    public static void vibratePhone()
    {
    	 // Vibrate for 500 milliseconds
        Vibrator vibrator = (Vibrator) WhosSmarter.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    public static void rateThisApp() {

        // Posts to the UI thread, so callers on other threads, such as the GL thread, can use it.
        WhosSmarter.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                RateThisApp.rateThisApp();
            }
        });
    }

    public static String getAppUrl() {
        return "https://play.google.com/store/apps/details?id="+getAppId();
    }
    
    public static boolean isPaidApp() 
    {
        return WhosSmarter.getWhosSmarterActivity().isPaidApp();
    }
    
    public static boolean isConnectedToInternet() 
    {
		ConnectivityManager cm = (ConnectivityManager) WhosSmarter.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True while a network is connected or still connecting; no active network gives false.
		return (info != null && info.isConnectedOrConnecting());
    }

    public static String getAppName() 
    {
    	return "Brain Teasers & Buddies";
    }

    public static String getUdid() 
    {
		String udid = Settings.Secure.getString(WhosSmarter.getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Never returns null: a missing ANDROID_ID becomes an empty string.
		return udid == null ? "" : udid;
    }

    public static String getUUID() 
    {
    	// Gives a new random value on every call, unlike getUdid, which returns the same device
    	// value each time.
    	return UUID.randomUUID().toString();
	}
	
	public static String generateSHA512HashFromString(String text) {
		try {
			// The salt from native code is appended to the text, and the UTF-8 bytes of the
			// combined string are digested with SHA-512.
			text = text.concat(nativeGetSHA512EncriptionSalt());
			MessageDigest md;
			md = MessageDigest.getInstance("SHA-512");
			byte[] textBytes = text.getBytes("UTF-8");
			md.update(textBytes, 0, textBytes.length);
			byte[] sha512hash = md.digest();
			
			StringBuilder buf = new StringBuilder();
	        // Each of the 64 digest bytes becomes two lowercase hex digits, high nibble first,
	        // giving a 128-character string; e.g. byte 0xA3 yields 'a' then '3'.
	        for (byte b : sha512hash) {
	        	int halfbyte = (b >>> 4) & 0x0F;
	        	int two_halfs = 0;
				do {
	                char ch = (char)
	                 ((0<=halfbyte) && (halfbyte<=9) ? '0'+halfbyte :'a'+(halfbyte-10));
	                buf.append(ch);
	                halfbyte = b & 0x0F;
	            } while (two_halfs++ < 1);
	        }	        
	        text = buf.toString();
	        
			Log.i("I am Legend", "String after hash generation is :");
			Log.i("I am Legend", text);
			return text;
		} catch (Exception e) {
			Log.i("I am Legend", "There has been an exception in Hash generation");
			Log.i("I am Legend", e.toString());
			// Any failure returns a fixed fallback string rather than throwing.
			return "BPnF-1122334";
		}
		
	}
	
	/**
	 * Uses the same hex encoding as generateSHA512HashFromString. The do-while runs twice per
	 * byte, first for the high nibble and then the low, so {0x0F, (byte)0xF0} gives "0ff0".
	 * Masking with 0x0F keeps negative bytes in the range 0 to 15.
	 */
	private static String convertToHex(byte[] data) { 
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
        	int halfbyte = (b >>> 4) & 0x0F;
        	int two_halfs = 0;
			do {
                char ch = (char)
                 ((0<=halfbyte) && (halfbyte<=9) ? '0'+halfbyte :'a'+(halfbyte-10));
                buf.append(ch);
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }  
	
	public static boolean validateUrl(String url)
{
	final String urlPattern = "(([a-zA-Z][0-9a-zA-Z+\\-\\.]*:)?/{0,2}[0-9a-zA-Z;/?:@&=+$\\.\\-_!~*'()%]+)?(#[0-9a-zA-Z;/?:@&=+$\\.\\-_!~*'()%]+)?";
	
	boolean isValid = false;
	if(url.indexOf("http://") != -1 || url.indexOf("https://") != -1)
	{
		try
		{
			isValid = url.matches(urlPattern);
		}
		catch(Exception ex)
		{
				GLog.e(ex);
		}
	}
	return isValid;
	}

	public static int parseInt(String value)
	{
		int retValue = 0;
		try
		{
			// Null and non-numeric values both give 0; e.g. "42" gives 42, but "4.2" or "12a" give
			// 0.
			if(value != null)
			{
				retValue = Integer.parseInt(value);
			}
		}
		catch(NumberFormatException nfe)
		{
		}
		return retValue;
	}
	
	public static void runCallable(Callable<Void> whosSmarterCallable)
	{
		try
		{
			// Any exception from the callable is swallowed and only a fixed debug line is logged,
			// so callers never see the failure.
			whosSmarterCallable.call();
		}
		catch(Exception ex)
		{
			GLog.d("BPnF", "Utility::runCallable");		
		}
	}
}
