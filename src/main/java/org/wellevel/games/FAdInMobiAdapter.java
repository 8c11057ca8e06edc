/*
 * Loads and shows an InMobi full-screen interstitial for the Cocos2d-x activity, using the app id
 * and test flag from Prefix. preloadAd builds the shared fAdView on the UI thread and starts a
 * load. showAd then checks its state: it shows the ad when it is ready, or starts another load
 * when it is not, and returns which of the two happened. The listener only logs, so callers learn
 * about readiness only from showAd's return value.
 */
package org.wellevel.games;

import android.util.Log;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdRequest;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FAdInMobiAdapter 
{
	public static Cocos2dxActivity activity		= null;
	
	public static IMAdInterstitial fAdView				= null;

	/**
	 * Copied from Prefix once, when the class is initialised.
	 */
	static boolean INMOBI_TEST = Prefix.INMOBI_TEST;
	static String INMOBI_APPID = Prefix.INMOBI_APP_ID;
	
	public static void preloadAd()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("FAdMgr", "===== FAdInMobiAdapter preloadAd(J)");
				IMAdRequest adRequest = new IMAdRequest();
				adRequest.setTestMode(INMOBI_TEST);
				
				// Set the interstitial ad view
				fAdView = new IMAdInterstitial(activity, INMOBI_APPID);
				fAdView.setIMAdInterstitialListener(new IMAdInterstitialListener()
				{
					@Override
					public void onShowAdScreen(IMAdInterstitial ad)
					{
						Log.d("FAdMgr", "===== FAdInMobiAdapter onShowAdScreen(J)");
					}
					
					@Override
					public void onLeaveApplication(IMAdInterstitial ad)
					{
						Log.d("FAdMgr", "===== FAdInMobiAdapter onLeaveApplication(J)");
					}
					
					@Override
					public void onDismissAdScreen(IMAdInterstitial ad)
					{
						Log.d("FAdMgr", "===== FAdInMobiAdapter onDismissAdScreen(J)");
					}
					
					@Override
					public void onAdRequestLoaded(IMAdInterstitial ad)
					{
						Log.d("FAdMgr", "===== FAdInMobiAdapter onAdRequestLoaded(J)");
					}
					
					@Override
					public void onAdRequestFailed(IMAdInterstitial ad, IMAdRequest.ErrorCode errorCode)
					{
						Log.d("FAdMgr", "===== FAdInMobiAdapter onAdRequestFailed(J)");
					}
				});
				
				// load the ad
				fAdView.loadNewAd(adRequest);
			}
		});
	}
	
	public static boolean showAd()
	{
		boolean ret = false;
		// fAdView is read on the calling thread, so preloadAd's UI-thread runnable must already
		// have run. A true result only means show() was posted, not that the ad has appeared.
		if (fAdView.getState().equals(IMAdInterstitial.State.READY))
		{
		    // Show Ad.
			Log.d("FAdMgr", "===== FAdInMobiAdapter display(J)");
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					fAdView.show();
				}
			});
			
			ret = true;
		  }
		else
		{
			Log.d("FAdMgr", "===== FAdInMobiAdapter No Full Ad(J)");
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The new request is loaded into the same interstitial, so a later showAd call
					// may find it READY.
					IMAdRequest adRequest = new IMAdRequest();
					adRequest.setTestMode(INMOBI_TEST);
				
					// load a new ad
					fAdView.loadNewAd(adRequest);
				}
			});
			
			ret = false;
		}

		return ret;
	}
}
