/*
 * Loads and shows a full-screen MMAdView interstitial for native code, which learns of a shown ad
 * through FAdMMediaCB. preloadAd and showAd can be called from any thread, since each posts an
 * UpdateAD to the UI thread that calls uiPreloadAd or uiShowAd. Both share the static fAdView, so
 * preloadAd must run first. A successful display posts isShowFAd to the GL thread; a failed check
 * or display only starts another fetch.
 */
package org.wellevel.games;

import android.util.Log;

import com.millennialmedia.android.BasicMMAdListener;
import com.millennialmedia.android.MMAdView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FAdMMediaAdapter {
	/**
	 * Must be set before preloadAd or showAd, because both post their work to it.
	 */
	public static Cocos2dxActivity activity = null;
	/**
	 * Value handed to FAdMMediaCB after a successful display.
	 */
	public static int isShowFAd = 1 ;
	public static MMAdView fAdView = null ;
	public static native void FAdMMediaCB(int msg);
	/**
	 * Wraps msg so uiShowAd can post it with runOnGLThread and reach native code on the GL thread.
	 */
	public static class FAdCB implements Runnable{
		int msg = 0;
		FAdCB(int msgIn) {
			msg = msgIn;
		}
	
		public void run() {
			FAdMMediaCB(msg);
		}
	}
	public static void preloadAd() {
		Log.d("FAdMgr", "===== FAdMMediaAdapter preloadAd(J)");
		activity.runOnUiThread(new UpdateAD("preloadAd"));
	}
	
	public static void showAd() {
		Log.d("FAdMgr", "===== FAdMMediaAdapter showAd(J)");
		activity.runOnUiThread(new UpdateAD("showAd"));
	}
	
	public static class UpdateAD implements Runnable {
		String methodName = null ;
		UpdateAD(String methodNameIn) {
			methodName = methodNameIn ;			
		}
		public void run() {
			// At most one literal can match, so one branch runs; any other name does nothing.
			if (methodName.compareTo("preloadAd")==0) {
				Log.d("FAdMgr", "===== FAdMMediaAdapter preloadAd(J)");
				uiPreloadAd();
			}		
			if (methodName.compareTo("showAd")==0) {
				Log.d("FAdMgr", "===== FAdMMediaAdapter showAd(J)");
				uiShowAd();
			}		
		}
	}
	public static void uiPreloadAd() {
		Log.d("FAdMgr", "===== FAdMMediaAdapter uiPreloadAd(J)");
		String apid = "YOUR_MMEDIA_APID";
		String adType = "MMFullScreenAdTransition";
		int refreshInterval = 0;
		fAdView = new MMAdView(activity, apid, adType, refreshInterval, null);
		fAdView.setListener(new FAdListenter());
		fAdView.fetch();
	}
	
	public static void uiShowAd() {
		// Both failure paths start a new fetch on the same view, so a later showAd can succeed
		// without another preloadAd.
		if(fAdView.check()) {
			if (fAdView.display()) {
				Log.d("FAdMgr", "===== FAdMMediaAdapter display(J)");
				activity.runOnGLThread(new FAdCB(isShowFAd));
			}
			else {
				Log.d("FAdMgr", "===== FAdMMediaAdapter showAd Fail(J)");
				fAdView.fetch();
			}
		}
		else {
			Log.d("FAdMgr", "===== FAdMMediaAdapter showAd Fail(J)");
			fAdView.fetch();
		}
	}
	public static class FAdListenter extends BasicMMAdListener{
		@Override
		public void MMAdCachingCompleted(MMAdView adView, boolean success) {
			Log.d("FAdMgr", "===== FAdMMediaAdapter MMAdCachingCompleted(J)");
		}	
	}

}
