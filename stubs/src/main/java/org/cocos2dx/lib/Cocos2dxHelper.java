/*
 * Stand-in for the cocos2d-x engine's helper: it keeps the background music volume that the
 * engine's audio would play at.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	private static float sBackgroundMusicVolume = 1.0f;

	public static float getBackgroundMusicVolume() {
		return sBackgroundMusicVolume;
	}

	public static void setBackgroundMusicVolume(float volume) {
		sBackgroundMusicVolume = volume;
	}
}
