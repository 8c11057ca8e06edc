/*
 * Loads and shows a GSFullscreenAd interstitial for native code, which learns of a shown ad
 * through FAdVCMediaCB. preloadAd and showAd post an UpdateAD to the UI thread, which dispatches
 * by name to uiPreloadAd or uiShowAd. uiPreloadAd replaces the shared fAdView and starts a fetch,
 * so it must run before uiShowAd reads fAdView. A ready ad is displayed and isShowFAd goes to the
 * GL thread; otherwise another fetch starts.
 */
package org.wellevel.games;

import android.util.Log;

import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FAdVCMediaAdapter {
	public static Cocos2dxActivity activity = null;
	public static GSFullscreenAd fAdView = null ;
	/**
	 * Sent to FAdVCMediaCB once an ad has been displayed.
	 */
	public static int isShowFAd = 1 ;

	public static native void FAdVCMediaCB(int msg);
	/**
	 * Carries msg onto the GL thread, where run logs it and forwards it to native code.
	 */
	public static class FAdCB implements Runnable{
		int msg = 0;
		FAdCB(int msgIn) {
			msg = msgIn;
		}
	
		public void run() {
			Log.d("FAdMgr", "===== FAdVCMediaAdapter FAdVCMediaCB(J) "+msg);
			FAdVCMediaCB(msg);
		}
	}

	public static void preloadAd() {
		activity.runOnUiThread(new UpdateAD("preloadAd"));
	}
	
	public static void showAd() {
		activity.runOnUiThread(new UpdateAD("showAd"));
	}
	
	public static class UpdateAD implements Runnable {
		String methodName = null ;
		UpdateAD(String methodNameIn) {
			methodName = methodNameIn ;			
		}
		
		public void run() {
			// The name selects one branch; a name matching neither literal does nothing.
			if (methodName.compareTo("preloadAd")==0) {
				Log.d("FAdMgr", "===== FAdVCMediaAdapter preloadAd(J)");
				uiPreloadAd();
			}		
			if (methodName.compareTo("showAd")==0) {
				Log.d("FAdMgr", "===== FAdVCMediaAdapter showAd(J)");
				uiShowAd();
			}		
		}
	}

	public static void uiPreloadAd() {
		String FAD_App_ID = "YOUR_GREYSTRIPE_APP_ID";
		// Each preload builds a new view and listener, dropping any earlier one.
		fAdView = new GSFullscreenAd(activity, FAD_App_ID);
		fAdView.addListener(new FAdListenter());
		fAdView.fetch();
	}

	public static void uiShowAd() {
		// The native callback is posted right after display is called; its return value and the
		// listener events play no part.
		if (fAdView.isAdReady() ){
			fAdView.display();
			Log.d("FAdMgr", "===== FAdVCMediaAdapter Display Scuesses(J)");
			activity.runOnGLThread(new FAdCB(isShowFAd));
		}
		else {
			Log.d("FAdMgr", "===== FAdVCMediaAdapter Display Fail(J)");
			fAdView.fetch();
		}
	}
	/**
	 * Every callback here only logs; none reaches native code or starts a new fetch.
	 */
	public static class FAdListenter implements GSAdListener {
		
		@Override
		public void onAdClickthrough(GSAd ad) {
			Log.d("FAdMgr", "===== FAdVCMediaAdapter onAdClickthrough(J)");			
		}
		@Override
		public void onAdCollapse(GSAd ad) {
			Log.d("FAdMgr", "===== FAdVCMediaAdapter onAdCollapse(J)");			
		}
		@Override
		public void onAdDismissal(GSAd ad) {
			Log.d("FAdMgr", "===== FAdVCMediaAdapter onAdDismissal(J)");			
			
		}
		@Override
		public void onAdExpansion(GSAd ad) {
			Log.d("FAdMgr", "===== FAdVCMediaAdapter onAdExpansion(J)");			
		}
		@Override
		public void onFailedToFetchAd(GSAd ad, GSAdErrorCode errorCode) {
			Log.d("FAdMgr", "===== FAdVCMediaAdapter onFailedToFetchAd(J)"+errorCode);			
		}
		@Override
		public void onFetchedAd(GSAd ad) {
			Log.d("FAdMgr", "===== FAdVCMediaAdapter onFetchedAd(J)");			
		}
	} 
}
