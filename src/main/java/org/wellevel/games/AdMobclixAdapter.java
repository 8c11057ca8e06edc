/*
 * Wraps a Mobclix banner for native Cocos2d-x code, using the same static pattern: initAD builds a
 * full-screen RelativeLayout overlay holding the banner and parks the banner below the screen.
 * showAD and showFakeAD zero its top margin to show it, and hideAD parks it again. Layout changes
 * run on the UI thread. Successful loads and clicks are posted to the GL thread and reported
 * through AdMobclixCallback. The activity field must be set before any call, and initAD must come
 * first because it creates adView.
 */
package org.wellevel.games;

import android.util.Log;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMobclixAdapter 
{
	/**
	 * Event codes for the native callback: 0 after a successful load, 1 on a click.
	 */
	public static final int SET_HAD_AD_TRUE = 0;
	public static final int ON_PRESENT_SCREEN = 1;

	public static Cocos2dxActivity activity = null;
	public static MobclixMMABannerXLAdView adView = null;
	public static RelativeLayout adRelativeLayout = null;
	/**
	 * Only onSuccessfulLoad and onAdClick call into native code, and both hop to the GL thread
	 * first. The failure handler only logs, and the remaining methods return fixed values.
	 */
	public static MobclixAdViewListener adViewListener = new MobclixAdViewListener() 
	{
		public void onSuccessfulLoad(MobclixAdView view)
		{
			Runnable pRunnable = new Runnable() 
			{
	    		@Override
	    		public void run() 
	    		{
	    			AdMobclixCallback(SET_HAD_AD_TRUE);
	    			Log.d("AdMgr", "Mobclix have ad");
	    		}
	    	};
	    	activity.runOnGLThread(pRunnable);
		}
		public void onFailedLoad(MobclixAdView view, int errorCode)
		{
			Log.d("AdMgr", "Mobclix Error:" + errorCode);
		}
		public boolean onOpenAllocationLoad (MobclixAdView view, int allocId)
		{
			return false;
		}
		public void onCustomAdTouchThrough(MobclixAdView view, String str)
		{
		}
		public String keywords() 
		{
			return null;
		}
		public String query() 
		{
			return null;
		}
		public void onAdClick(MobclixAdView view)
		{
			Runnable pRunnable = new Runnable() 
			{
	    		@Override
	    		public void run() 
	    		{
	    			AdMobclixCallback(ON_PRESENT_SCREEN);
	    			Log.d("AdMgr", "Mobclix Click");
	    		}
	    	};
	    	activity.runOnGLThread(pRunnable);
		}
	};

	public static void initAD(float refreshInterval)
	{
		// The float is truncated toward zero, so 30.9 becomes 30. It is held in a final local so
		// the Runnable below can capture it.
		final long _refreshInterval = (long)refreshInterval;
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				adRelativeLayout = new RelativeLayout(activity);
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

				activity.addContentView(adRelativeLayout, layoutParams);
				adView = new MobclixMMABannerXLAdView(activity);
				adView.addMobclixAdViewListener(adViewListener);
				adView.setRefreshTime(_refreshInterval);
				// No params are passed here, so the banner gets the RelativeLayout's default
				// params. The cast below depends on that, and the banner keeps its own default
				// size.
				adRelativeLayout.addView(adView);
				adView.getAd();
				
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				// The banner sits one full screen height down, which keeps it off-screen until
				// showAD or showFakeAD zeroes the margin.
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				adView.setLayoutParams(adlLayoutParams);		
				Log.d("AdMgr", "Mobclix initAD");
			}
		};
		
		activity.runOnUiThread(action);
	}
	
	public static void showAD()
	{
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;
				
				adView.setLayoutParams(adlLayoutParams);
				Log.d("AdMgr", "Mobclix showAD");
			}
		};
		
		// This is queued behind initAD's posted action when called from another thread, so adView
		// already exists by the time it runs.
		activity.runOnUiThread(action);
	}
	
	public static void hideAD()
	{
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels;
				
				adView.setLayoutParams(adlLayoutParams);
			}
		};
		
		activity.runOnUiThread(action);
	}

	public static void showFakeAD()
	{
		Runnable action = new Runnable() 
		{
			@Override
			public void run() 
			{
				RelativeLayout.LayoutParams adlLayoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				adlLayoutParams.topMargin = 0;
				adView.setLayoutParams(adlLayoutParams);
				
				// The banner is made visible before FakeIntro gets the activity and the overlay
				// layout.
				FakeIntro.showFakeAD(activity, adRelativeLayout);
				Log.d("AdMgr", "Mobclix showFakeAD");
			}
		};
		
		activity.runOnUiThread(action);
	}
	
	public static native void AdMobclixCallback(int event);
}
