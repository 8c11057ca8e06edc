package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's helper. The engine's sound player is native; this one only
 * takes the calls the game makes.
 */
public class Cocos2dxHelper {

	/**
	 * An empty body here; cocos2d-x resumes the paused background music.
	 */
	public static void resumeBackgroundMusic() {
	}
}
