/*
 * Caches one full-screen MMAdView and shows it on request, using the haveAD flag that
 * FullCacheListener sets when caching succeeds. setMainActivity must come first, because
 * fetchAdToCache and showInterstitialAD post their work to that activity's UI thread.
 */
package org.wellevel.games;

import android.app.Activity;
import android.util.Log;

import com.millennialmedia.android.MMAdView;

public class FullAdAdapter {
	
	static Activity mainActivity = null;
	static MMAdView fullAdView = null;
	static String apid="YOUR_MMEDIA_APID";
	static boolean haveAD = false;
	public static void setMainActivity(Activity activityIn) {
		mainActivity = activityIn;
	}
	
	/**
	 * Builds a new view on each call, replacing any earlier cached one.
	 */
	public static void fetchAdToCache(int id) {
		if(id == 1)
		{
			apid="YOUR_MMEDIA_APID";
		}
		mainActivity.runOnUiThread(new Runnable(){
			public void run() {
				String adType = "MMFullScreenAdTransition";
				int refreshInterval = 0;
				fullAdView = new MMAdView(mainActivity, apid, adType , refreshInterval, null); 		
				fullAdView.setListener(new FullCacheListener());
				fullAdView.fetch();

			}
		});
	}
	
	/**
	 * Returns true whenever haveAD was set and clears it, so a second call returns false until
	 * caching succeeds again; the display happens later on the UI thread and its outcome does not
	 * change the result.
	 */
	public static boolean showInterstitialAD() {
		boolean result = false;
		if(haveAD)
		{
			haveAD = false;
			mainActivity.runOnUiThread(new Runnable(){
				public void run() {
					if(fullAdView.check()){
						if(fullAdView.display())
						{	 
							Log.d("ADManager", "***** FullAdAdapter(J) displayCachedAd");
						}
					}					
				}
			});
			result = true;
		}
		return result;
	}

	

}
