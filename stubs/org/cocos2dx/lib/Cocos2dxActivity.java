package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the cocos2d-x engine's activity. The real one hosts the game's GL surface and
 * native code; this one is a plain Activity whose runOnGLThread runs the runnable on a stand-in
 * GL thread.
 */
public class Cocos2dxActivity extends Activity {

	private static Handler glHandler;

	/**
	 * Cocos2d-x instead queues this on its GL view's render thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		synchronized (Cocos2dxActivity.class) {
			if (glHandler == null) {
				HandlerThread glThread = new HandlerThread("GLThread");
				glThread.start();
				glHandler = new Handler(glThread.getLooper());
			}
		}
		glHandler.post(runnable);
	}
}
