/*
 * Bridges video playback between native code and a PokeVideoPlayer. displayVideo creates the
 * player on the UI thread, and the player's button presses go back to native code on the GL
 * thread. The static vidView keeps a second display request from creating another player until
 * destoryVideoPlayer clears it.
 */
package com.jalnera.whossmarter;

import java.util.Iterator;
import java.util.Map;

public class VideoHandler 
{
	private static PokeVideoPlayer vidView;
	
	public static native void nativeSendButtonPressed(final int storeItem);

	public static void sendNativeSendButtonPressed(final int storeItem)
	{
		WhosSmarter.getActivity().runOnGLThread(new Runnable(){

			public void run() 
			{
				nativeSendButtonPressed(storeItem);
			}

		});
	}
	public static native void nativeCrossButtonPressed();

	public static void sendNativeCrossButtonPressed()
	{
		WhosSmarter.getActivity().runOnGLThread(new Runnable(){

			public void run() 
			{
				nativeCrossButtonPressed();
			}

		});
	} 
	public static void displayVideo(final String path, final String source, final Map<String, String> keyMap, final int storeItem)
	{
		WhosSmarter.getActivity().runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// Checked on the UI thread, so requests made while a player exists are dropped
				// rather than queued.
				if(vidView == null)
				{	
					vidView = new PokeVideoPlayer(path, source, keyMap, storeItem);
					vidView.show();
				}
			}
		});

	}

	public static void playVideoFromPath(String path, String source, Map<String, String> keyMap, int storeItem)
	{

		// Logs each entry.
		Iterator<Map.Entry<String, String>> it = keyMap.entrySet().iterator();
		while (it.hasNext()) 
		{
			Map.Entry<String, String> pairs = it.next();

			GLog.i("MC", "key: " + pairs.getKey() + ", value: " + pairs.getValue());

		}

		displayVideo(path, source,keyMap , storeItem);
		
	}

	public static void destoryVideoPlayer()
	{
		vidView = null;
	}

}
